/*
 * Carries one sale row as a mutable bean with a getter and a setter for each field. The fields are
 * boxed, so they all start null. In the test, rows of the configured SQL fill it, and the bot
 * posts them as a JSON array whose keys match these field names.
 */
package br.com.brabetec.integracao.pdv.model;

import java.math.BigDecimal;
import java.util.Date;

public class Venda {
    private Date dataVenda;

    /**
     * Text, so a store code such as 001 keeps its leading zeros and is posted as "001".
     */
    private String codigoLoja;

    private String nomeLoja;

    private String codigoProduto;

    private String nomeProduto;

    /**
     * Numeric, so seller 12 is posted unquoted as "codigoVendedor":12.
     */
    private Integer codigoVendedor;

    private String nomeVendedor;

    private Integer quantidadeVendida;

    /**
     * BigDecimal keeps the column's scale: the test's decimal(12, 2) value 44.70 is posted as
     * 44.70, not 44.7.
     */
    private BigDecimal valorTotalVenda;

    private String campanha;

    public Date getDataVenda() {
        return dataVenda;
    }

    public void setDataVenda(Date dataVenda) {
        this.dataVenda = dataVenda;
    }

    public String getCodigoLoja() {
        return codigoLoja;
    }

    public void setCodigoLoja(String codigoLoja) {
        this.codigoLoja = codigoLoja;
    }

    public String getNomeLoja() {
        return nomeLoja;
    }

    public void setNomeLoja(String nomeLoja) {
        this.nomeLoja = nomeLoja;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public Integer getCodigoVendedor() {
        return codigoVendedor;
    }

    public void setCodigoVendedor(Integer codigoVendedor) {
        this.codigoVendedor = codigoVendedor;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public Integer getQuantidadeVendida() {
        return quantidadeVendida;
    }

    public void setQuantidadeVendida(Integer quantidadeVendida) {
        this.quantidadeVendida = quantidadeVendida;
    }

    public BigDecimal getValorTotalVenda() {
        return valorTotalVenda;
    }

    public void setValorTotalVenda(BigDecimal valorTotalVenda) {
        this.valorTotalVenda = valorTotalVenda;
    }

    public String getCampanha() {
        return campanha;
    }

    public void setCampanha(String campanha) {
        this.campanha = campanha;
    }
}
