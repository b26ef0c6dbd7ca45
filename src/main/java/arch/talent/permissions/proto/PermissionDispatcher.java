/*
 * Implemented by the fragment: accepting asks the system for the missing runtime permissions, and
 * cancelling ends the request.
 */
package arch.talent.permissions.proto;

import arch.talent.permissions.Chain;

/**
 * The rationale panel's answer: ask for the permissions, or give up.
 */
public interface PermissionDispatcher {

    void dispatchRequestPermission(Chain chain);

    void dispatchCancelRequestPermission(Chain chain);
}
