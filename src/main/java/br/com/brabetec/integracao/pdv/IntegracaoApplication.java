package br.com.brabetec.integracao.pdv;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * The sales database's data source is built from the service's settings, not from spring.datasource.*.
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
@EnableScheduling
public class IntegracaoApplication {
    public static void main(String[] args) {
        SpringApplication.run(IntegracaoApplication.class, args);
    }
}
