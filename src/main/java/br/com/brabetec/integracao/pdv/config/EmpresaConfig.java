/*
 * Holds one Integer that Spring Boot sets from the empresa.id property at start-up; it stays null
 * when that key is missing.
 */
package br.com.brabetec.integracao.pdv.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * This company's id, bound from the "empresa.*" properties.
 */
@Component
@ConfigurationProperties("empresa")
public class EmpresaConfig {
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
