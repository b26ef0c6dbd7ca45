/*
 * Stand-in for libamber_security, the native library that com.renrafen.lib.security.NET loads
 * and that can't be had. It only lets System.loadLibrary("amber_security") succeed: it implements
 * none of NET's native methods (no encrypt, decrypt or sign), and nothing calls them.
 */
int amber_security_stand_in;
