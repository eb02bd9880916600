/*
 * Base for the remote service clients, giving subclasses an authenticated template, absolute URLs
 * built from the configured API root, and Base64 encoding for path identifiers.
 */
package br.com.brabetec.integracao.pdv.api.trade.config;

import java.util.Base64;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

public class UseCashTradeBaseService {
    @Autowired
    private UseCashTradeApiTemplateFactory restTemplateFactory;

    protected RestTemplate restTemplate() {
        // Each call gets a new template from the factory.
        return restTemplateFactory.getRestTemplate();
    }

    protected String url(String url) {
        return restTemplateFactory.getApi().concat(url);
    }

    protected String encode(Integer value) {
        // Encodes the decimal text of the value; for example, 7 becomes "Nw==".
        return Base64.getEncoder().encodeToString(value.toString().getBytes());
    }

    protected String encode(String value) {
        // Uses the platform default charset for the bytes, so non-ASCII text can encode
        // differently on different hosts.
        return Base64.getEncoder().encodeToString(value.getBytes());
    }
}
