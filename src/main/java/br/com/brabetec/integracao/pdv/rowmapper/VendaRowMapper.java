/*
 * Maps one row of the configured sales query to a Venda by fixed column names. It fails with
 * SQLException if any of those columns is missing from the result.
 */
package br.com.brabetec.integracao.pdv.rowmapper;

import br.com.brabetec.integracao.pdv.model.Venda;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class VendaRowMapper implements RowMapper<Venda> {

    @Override
    public Venda mapRow(ResultSet rs, int rowNum) throws SQLException {
        Venda venda = new Venda();
        // getDate returns a java.sql.Date, so any time of day in the column is not kept.
        venda.setDataVenda(rs.getDate("data_venda"));
        venda.setCodigoLoja(rs.getString("codigo_loja"));
        venda.setNomeLoja(rs.getString("nome_loja"));
        venda.setCodigoProduto(rs.getString("codigo_produto"));
        venda.setNomeProduto(rs.getString("nome_produto"));
        // For SQL NULL, getInt returns 0, so a missing seller code cannot be told apart from 0.
        venda.setCodigoVendedor(rs.getInt("codigo_vendedor"));
        venda.setNomeVendedor(rs.getString("nome_vendedor"));
        // A NULL quantity also becomes 0.
        venda.setQuantidadeVendida(rs.getInt("quantidade_vendida"));
        venda.setValorTotalVenda(rs.getBigDecimal("valor_total_venda"));
        venda.setCampanha(rs.getString("campanha"));
        return venda;
    }
}
