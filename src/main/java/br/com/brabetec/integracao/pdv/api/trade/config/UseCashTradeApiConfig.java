/*
 * Holds four strings that Spring Boot sets through the setters at start-up from keys named after
 * the fields; a key left unset leaves its field null, and the getters return the values as they
 * were set.
 */
package br.com.brabetec.integracao.pdv.api.trade.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The API's base URL and the bot's sign-in, bound from the "usecash.trade.*" properties.
 */
@Component
@ConfigurationProperties("usecash.trade")
public class UseCashTradeApiConfig {
    /**
     * In the test this is registered at run time as the mock server's local address and port, with
     * no trailing slash.
     */
    private String api;

    private String id;

    private String username;

    private String password;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
