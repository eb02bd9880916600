/*
 * Runs one sync pass for the configured company. It fetches that company's source database
 * settings and sales query from the remote service, opens a pool with a single connection, runs
 * the query into Venda objects and posts them back to the same service. Failures are logged and
 * never rethrown. getFixedRateString reads the polling interval from the same remote settings and
 * falls back to a default when they cannot be loaded.
 */
package br.com.brabetec.integracao.pdv;

import br.com.brabetec.integracao.pdv.api.trade.UseCashTradeIntegracaoPdvBotService;
import br.com.brabetec.integracao.pdv.api.trade.dto.ConfigEmpresa;
import br.com.brabetec.integracao.pdv.config.EmpresaConfig;
import br.com.brabetec.integracao.pdv.model.Venda;
import br.com.brabetec.integracao.pdv.rowmapper.VendaRowMapper;
import br.com.brabetec.integracao.pdv.schedule.ScheduledTasks;

import com.zaxxer.hikari.HikariDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class IntegracaoApplicationMain {
    private static final Logger log = LoggerFactory.getLogger(ScheduledTasks.class);

    private static final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm:ss");

    @Autowired
    private EmpresaConfig empresaConfig;

    @Autowired
    private UseCashTradeIntegracaoPdvBotService useCashTradeIntegracaoPdvBotService;

    /**
     * Built lazily by getDataSource and then kept for the life of this component, so later runs
     * reuse the first pool even if the remote settings change.
     */
    private DataSource dataSource;

    public void execute() {
        log.info("Iniciado {}", hourFormat.format(new Date()));

        try {
            Integer empresaId = empresaConfig.getId();

            // getConfigEmpresa turns any failure, such as a non-2xx response or an unreachable
            // service, into null, and that null is handled by the else branch.
            ConfigEmpresa configEmpresa = getConfigEmpresa(empresaId);
            if (configEmpresa != null) {
                log.info("Informacoes de conexao coletadas {}", hourFormat.format(new Date()));

                log.info("databaseDriver: {}", configEmpresa.database_driver);
                log.info("databaseUrl: {}", configEmpresa.database_url);
                log.info("databaseUser: {}", configEmpresa.database_user);
                log.info("vendaSQL: {}", configEmpresa.venda_sql);

                JdbcTemplate jdbcTemplate = new JdbcTemplate(getDataSource(configEmpresa));
                // Each result row is mapped by VendaRowMapper, so the query must return the column
                // names that mapper reads; a query with no rows still yields an empty list, which
                // is posted.
                List<Venda> vendas = jdbcTemplate.query(configEmpresa.venda_sql, new VendaRowMapper());

                if (vendas != null) {
                    useCashTradeIntegracaoPdvBotService.saveVendas(empresaId, vendas);
                }
            } else {
                log.info("Nao foi possivel coletar informacoes de conexao {}", hourFormat.format(new Date()));
            }
        } catch (Exception e) {
            // Any failure in loading, querying or posting ends this run here, so the next run
            // starts normally.
            log.info("Problema inesperado {}", NestedExceptionUtils.getMostSpecificCause(e));
        }
    }

    private DataSource getDataSource(ConfigEmpresa configEmpresa) {
        if (dataSource == null) {
            dataSource = DataSourceBuilder.create()
                    .driverClassName(configEmpresa.database_driver)
                    .url(configEmpresa.database_url)
                    .username(configEmpresa.database_user)
                    .password(configEmpresa.database_pass)
                    .build();

            // The pool size is only adjusted when the builder produced a Hikari pool.
            if (dataSource instanceof HikariDataSource) {
                HikariDataSource hikariDataSource = (HikariDataSource) dataSource;
                // Caps this pool at one connection to the source database.
                hikariDataSource.setMaximumPoolSize(1);
            }
        }

        return dataSource;
    }

    private ConfigEmpresa getConfigEmpresa(Integer empresaId) {
        try {
            return useCashTradeIntegracaoPdvBotService.loadByEmpresaId(empresaId);
        }catch(Exception e) {
            return null;
        }
    }


    public Integer getFixedRateString() {
        try {
            Integer empresaId = empresaConfig.getId();
            ConfigEmpresa configEmpresa = getConfigEmpresa(empresaId);

            // If the settings could not be loaded, configEmpresa is null and the resulting
            // exception sends control to the default below; a loaded config with no milliseconds
            // value returns null.
            return configEmpresa.milliseconds;
        }catch(Exception e) {
            // 5 * 60 * 1000 = 300000 ms, which is five minutes.
            return 5 * 60 * 1000;
        }
    }
}
