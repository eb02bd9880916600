/*
 * Names one constant for each connection and query setting, matching the ConfigEmpresa fields.
 */
package br.com.brabetec.integracao.pdv.enums;

public enum ConfigKey {
    DATABASE_DRIVER,
    DATABASE_URL,
    DATABASE_USER,
    DATABASE_PASS,
    VENDA_SQL,
    MILLISECONDS
}
