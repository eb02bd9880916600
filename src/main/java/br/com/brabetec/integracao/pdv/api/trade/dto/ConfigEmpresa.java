/*
 * Holds one company's source database connection settings, its sales query and its polling
 * interval.
 */
package br.com.brabetec.integracao.pdv.api.trade.dto;

public class ConfigEmpresa {
    public String database_driver;

    public String database_url;

    public String database_user;

    public String database_pass;

    public String venda_sql;

    public Integer milliseconds;
}
