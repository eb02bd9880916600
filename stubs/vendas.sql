-- A point-of-sale sales table with a few rows, for a local run against stubs/empresa-1.properties.
CREATE TABLE venda (
    id SERIAL PRIMARY KEY,
    data DATE NOT NULL,
    loja VARCHAR(10) NOT NULL,
    loja_nome VARCHAR(60) NOT NULL,
    produto VARCHAR(20) NOT NULL,
    produto_nome VARCHAR(80) NOT NULL,
    vendedor INTEGER,
    vendedor_nome VARCHAR(60),
    quantidade INTEGER NOT NULL,
    total NUMERIC(12, 2) NOT NULL,
    campanha VARCHAR(60)
);

INSERT INTO venda (data, loja, loja_nome, produto, produto_nome, vendedor, vendedor_nome, quantidade, total, campanha) VALUES
    ('2026-12-01', '001', 'Loja Centro', '7891000100103', 'Cafe Torrado 500g', 12, 'Ana Souza', 3, 44.70, 'Natal'),
    ('2026-12-01', '001', 'Loja Centro', '7894900011517', 'Refrigerante 2L', 15, 'Bruno Lima', 2, 17.98, NULL),
    ('2026-12-02', '002', 'Loja Shopping', '7896004000015', 'Biscoito Recheado', NULL, NULL, 5, 12.50, 'Natal');
