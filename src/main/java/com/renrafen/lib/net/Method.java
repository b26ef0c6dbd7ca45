/*
 * Selects the HTTP verb, which NetManager also uses to decide where the encoded parameters go.
 */
package com.renrafen.lib.net;

/**
 * HTTP request methods: GET sends the parameters in the query string, POST as a form body.
 */
public enum Method {
    GET, POST
}
