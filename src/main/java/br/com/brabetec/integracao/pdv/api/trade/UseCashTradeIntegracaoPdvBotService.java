/*
 * Both calls target the same remote path, keyed by the Base64 form of the company id: a GET loads
 * the company's ConfigEmpresa, and a POST sends the sales list and reads a ConfigEmpresa back. For
 * example, id 42 becomes "NDI=", giving /integracao/pdv/bot/NDI=.
 */
package br.com.brabetec.integracao.pdv.api.trade;

import br.com.brabetec.integracao.pdv.api.trade.config.UseCashTradeBaseService;
import br.com.brabetec.integracao.pdv.api.trade.dto.ConfigEmpresa;
import br.com.brabetec.integracao.pdv.model.Venda;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class UseCashTradeIntegracaoPdvBotService extends UseCashTradeBaseService {
    public ConfigEmpresa loadByEmpresaId(Integer empresaId) {
        String id = encode(empresaId);
        String url = url("/integracao/pdv/bot/:id").replaceAll(":id", id);

        return restTemplate().getForObject(url, ConfigEmpresa.class);
    }

    public ConfigEmpresa saveVendas(Integer empresaId, List<Venda> vendas) {
        String id = encode(empresaId);
        String url = url("/integracao/pdv/bot/:id").replaceAll(":id", id);

        return restTemplate().postForObject(url, vendas, ConfigEmpresa.class);
    }
}
