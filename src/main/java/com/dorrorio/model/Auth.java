/*
 * Carries an auth key and a secret as two independent strings with matching getters and setters;
 * neither one is checked or derived.
 */
package com.dorrorio.model;

public class Auth {

    private String auth_key;
    private String secret;

    public String getAuthKey() {
        return auth_key;
    }

    public void setAuthKey(String authKey) {
        this.auth_key = authKey;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
