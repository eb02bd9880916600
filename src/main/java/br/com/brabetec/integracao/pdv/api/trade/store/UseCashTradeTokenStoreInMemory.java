/*
 * Keeps OAuth2 access tokens in a HashMap for the life of the application, which lets the provider
 * chain reuse a token across templates and requests. Keys come from DefaultClientKeyGenerator,
 * built from the resource details and authentication, so the same client settings always map to
 * the same entry. Nothing expires entries by itself: the chain decides when to remove or replace
 * them, and clear empties the whole store.
 */
package br.com.brabetec.integracao.pdv.api.trade.store;

import java.util.HashMap;
import java.util.Map;

import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.client.resource.OAuth2ProtectedResourceDetails;
import org.springframework.security.oauth2.client.token.ClientKeyGenerator;
import org.springframework.security.oauth2.client.token.ClientTokenServices;
import org.springframework.security.oauth2.client.token.DefaultClientKeyGenerator;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.stereotype.Service;

@Service
public class UseCashTradeTokenStoreInMemory implements ClientTokenServices {

    final Map<String, OAuth2AccessToken> tokenStore = new HashMap<>();
    /**
     * Keys are derived from the client id and scope, plus the username when an authentication is
     * present.
     */
    private final ClientKeyGenerator clientKeyGenerator = new DefaultClientKeyGenerator();

    public OAuth2AccessToken getAccessToken(OAuth2ProtectedResourceDetails resource, Authentication authentication) {
        return tokenStore.get(this.clientKeyGenerator.extractKey(resource, authentication));
    }

    public void saveAccessToken(OAuth2ProtectedResourceDetails resource, Authentication authentication,
            OAuth2AccessToken accessToken) {
        tokenStore.put(this.clientKeyGenerator.extractKey(resource, authentication), accessToken);
    }

    public void removeAccessToken(OAuth2ProtectedResourceDetails resource, Authentication authentication) {
        tokenStore.remove(this.clientKeyGenerator.extractKey(resource, authentication));
    }

    public void clear(){
        // Drops every cached token, so the next request has to log in again.
        tokenStore.clear();
    }
}
