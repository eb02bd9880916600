/*
 * Builds OAuth2 REST clients that log in with the configured id, username and password through the
 * password grant at the API's /oauth/login endpoint. Every call creates a new template, but all of
 * them share the singleton token store, so a token saved by one template can be reused by later
 * ones instead of logging in again.
 */
package br.com.brabetec.integracao.pdv.api.trade.config;

import br.com.brabetec.integracao.pdv.api.trade.store.UseCashTradeTokenStoreInMemory;

import java.io.IOException;
import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.security.oauth2.client.token.AccessTokenProviderChain;
import org.springframework.security.oauth2.client.token.grant.password.ResourceOwnerPasswordAccessTokenProvider;
import org.springframework.security.oauth2.client.token.grant.password.ResourceOwnerPasswordResourceDetails;
import org.springframework.security.oauth2.common.AuthenticationScheme;
import org.springframework.stereotype.Component;
import org.springframework.web.client.ResponseErrorHandler;

@Component
public class UseCashTradeApiTemplateFactory {

    @Autowired
    private UseCashTradeTokenStoreInMemory useCashTradeTokenStoreInMemory;

    @Autowired
    private UseCashTradeApiConfig useCashTradeApiConfig;

    public OAuth2RestTemplate getRestTemplate() {
        ResourceOwnerPasswordResourceDetails credentials = getResourceOwnerPasswordResourceDetailsForClient();
        // The configured id, username and password are copied in on every call, so configuration
        // values are read fresh each time.
        credentials.setId(useCashTradeApiConfig.getId());
        credentials.setUsername(useCashTradeApiConfig.getUsername());
        credentials.setPassword(useCashTradeApiConfig.getPassword());
        credentials.setAccessTokenUri(getApi().concat("/oauth/login"));
        // With the form scheme, client credentials are sent in the token request body instead of
        // an Authorization header.
        credentials.setClientAuthenticationScheme(AuthenticationScheme.form);

        OAuth2RestTemplate restTemplate = buildRestTemplate(credentials);
        restTemplate.setErrorHandler(new ResponseErrorHandler() {
            @Override
            public boolean hasError(ClientHttpResponse httpResponse) throws IOException {
                // Any status outside 2xx, for example 404 or 500, counts as an error.
                return (httpResponse.getStatusCode().series() != HttpStatus.Series.SUCCESSFUL);
            }

            @Override
            public void handleError(ClientHttpResponse response) throws IOException {
                // RestTemplate reports this IOException to the caller as a
                // ResourceAccessException, without the status or body of the response.
                throw new IOException();
            }
        });

        return restTemplate;
    }


    private OAuth2RestTemplate buildRestTemplate(ResourceOwnerPasswordResourceDetails credentials) {
        OAuth2RestTemplate restTemplate = new OAuth2RestTemplate(credentials);

        AccessTokenProviderChain provider = new AccessTokenProviderChain(
                Arrays.asList(new ResourceOwnerPasswordAccessTokenProvider()));
        // Plugging in the shared store lets the chain look up a saved token before requesting a
        // new one and save each newly obtained token.
        provider.setClientTokenServices(useCashTradeTokenStoreInMemory);
        restTemplate.setAccessTokenProvider(provider);

        return restTemplate;
    }


    private ResourceOwnerPasswordResourceDetails getResourceOwnerPasswordResourceDetailsForClient() {
        return new ResourceOwnerPasswordResourceDetails() {
            // Returning true lets the provider chain obtain and store tokens without an
            // authenticated user in the security context.
            public boolean isClientOnly() {
                return true;
            }
        };
    }


    public String getApi() {
        return useCashTradeApiConfig.getApi();
    }
}
