// Stand-in for Graph request methods.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
