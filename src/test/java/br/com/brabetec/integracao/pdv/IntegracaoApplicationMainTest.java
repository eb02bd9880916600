/*
 * Boots the full application against an in-memory H2 database and a MockWebServer that takes the
 * API's place, then checks the requests each step sends. The property source creates and seeds the
 * sales table and starts the server before the context exists, so the start-up calls already reach
 * it. Those calls fetch settings while the server answers 500, which fixes the scheduler's rate at
 * its fallback. Each test then begins with a drained request queue, an empty token store and
 * settings that answer 200.
 */
package br.com.brabetec.integracao.pdv;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.groups.Tuple.tuple;

import br.com.brabetec.integracao.pdv.api.trade.UseCashTradeIntegracaoPdvBotService;
import br.com.brabetec.integracao.pdv.api.trade.store.UseCashTradeTokenStoreInMemory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.scheduling.config.FixedRateTask;
import org.springframework.scheduling.config.ScheduledTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest
class IntegracaoApplicationMainTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the seeding connection closes, so
     * the application later finds the table and its row.
     */
    private static final String DATABASE_URL = "jdbc:h2:mem:pdv;DB_CLOSE_DELAY=-1";

    /**
     * Settings the service hands back: the JDBC driver, URL and credentials for the H2 database
     * above, the SQL that selects the rows, and a 60000 ms rate.
     */
    private static final String SETTINGS = "{\"database_driver\":\"org.h2.Driver\",\"database_url\":\""
            + DATABASE_URL + "\",\"database_user\":\"sa\",\"database_pass\":\"\","
            + "\"venda_sql\":\"select * from venda\",\"milliseconds\":60000}";

    private static final MockWebServer api = new MockWebServer();

    /** The settings fail at start, so the interval falls back and the scheduler's first pass ends early. */
    private static volatile int settingsStatus = 500;

    @Autowired
    private IntegracaoApplicationMain integracaoApplicationMain;

    @Autowired
    private UseCashTradeIntegracaoPdvBotService botService;

    @Autowired
    private UseCashTradeTokenStoreInMemory tokenStore;

    @Autowired
    private ScheduledTaskHolder scheduledTaskHolder;

    @DynamicPropertySource
    static void api(DynamicPropertyRegistry registry) throws Exception {
        try (Connection connection = DriverManager.getConnection(DATABASE_URL, "sa", "")) {
            connection.createStatement().execute("create table venda (data_venda date, codigo_loja varchar(10), "
                    + "nome_loja varchar(60), codigo_produto varchar(20), nome_produto varchar(80), "
                    + "codigo_vendedor int, nome_vendedor varchar(60), quantidade_vendida int, "
                    + "valor_total_venda decimal(12, 2), campanha varchar(60));"
                    + "insert into venda values ('2026-12-01', '001', 'Loja Centro', '789100', 'Cafe Torrado', "
                    + "12, 'Ana Souza', 3, 44.70, 'Natal')");
        }
        // Only the exact login path gets a token; every other request, GET or POST, gets the
        // settings with whatever status is set at that moment.
        api.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/oauth/login")) {
                    return json(200, "{\"access_token\":\"t1\",\"token_type\":\"bearer\",\"expires_in\":3600}");
                }
                return json(settingsStatus, SETTINGS);
            }
        });
        api.start();
        // Registered before the context starts, so the API base URL points at this server.
        registry.add("usecash.trade.api", () -> "http://localhost:" + api.getPort());
    }

    private static MockResponse json(int status, String body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body);
    }

    @BeforeEach
    void reset() throws InterruptedException {
        // At start: sign-in and settings for the interval, then settings again for the first scheduled pass.
        for (int i = 0; i < 500 && api.getRequestCount() < 3; i++) {
            Thread.sleep(10);
        }
        // The loop waits at most 500 × 10 ms = 5 s for the three start-up requests. After the
        // first test the request count is already at least 3, so the loop ends at once, and this
        // call drains whatever is queued.
        requests();
        // Cleared so that each test's first call signs in again.
        tokenStore.clear();
        settingsStatus = 200;
    }

    /** Takes every request the API has received since the last call. */
    private static List<RecordedRequest> requests() throws InterruptedException {
        List<RecordedRequest> requests = new ArrayList<>();
        // A zero timeout returns null as soon as the queue is empty, so this never blocks.
        for (RecordedRequest request; (request = api.takeRequest(0, TimeUnit.SECONDS)) != null;) {
            requests.add(request);
        }
        return requests;
    }

    @Test
    void syncPassPostsTheRowsOfTheConfiguredSql() throws InterruptedException {
        integracaoApplicationMain.execute();

        List<RecordedRequest> requests = requests();
        // The order is sign-in, then the settings fetch, then the post of rows; sign-in comes
        // first because reset emptied the token store.
        assertThat(requests).extracting(RecordedRequest::getMethod, RecordedRequest::getPath).containsExactly(
                tuple("POST", "/oauth/login"),
                tuple("GET", "/integracao/pdv/bot/MQ=="),
                tuple("POST", "/integracao/pdv/bot/MQ=="));
        assertThat(requests.get(0).getBody().readUtf8()).contains("grant_type=password", "username=bot", "password=bot");
        // The token t1 from the login reply is sent back as a bearer header.
        assertThat(requests.get(1).getHeader("Authorization")).isEqualTo("Bearer t1");
        assertThat(requests.get(2).getBody().readUtf8()).startsWith("[{").contains("\"codigoLoja\":\"001\"",
                "\"nomeProduto\":\"Cafe Torrado\"", "\"codigoVendedor\":12", "\"quantidadeVendida\":3",
                "\"valorTotalVenda\":44.70", "\"campanha\":\"Natal\"");
    }

    @Test
    void intervalIsTheServicesMillisecondsOrFiveMinutesWhenItFails() {
        // The getter now reads 60000 because settings answer 200. The task kept the rate fixed at
        // start, when settings failed: the five-minute fallback, 5 × 60 × 1000 = 300000 ms.
        assertThat(integracaoApplicationMain.getFixedRateString()).isEqualTo(60000);
        assertThat(scheduledTaskHolder.getScheduledTasks()).extracting(ScheduledTask::getTask).singleElement()
                .isInstanceOfSatisfying(FixedRateTask.class, task -> assertThat(task.getInterval()).isEqualTo(300000));
    }

    @Test
    void twoCallsSignInOnce() throws InterruptedException {
        botService.loadByEmpresaId(1);
        // The second call reuses the stored token, so three requests arrive, not four.
        botService.loadByEmpresaId(1);

        assertThat(requests()).extracting(RecordedRequest::getPath).containsExactly("/oauth/login",
                "/integracao/pdv/bot/MQ==", "/integracao/pdv/bot/MQ==");
    }

    @Test
    void failedSettingsMeanNoPost() throws InterruptedException {
        settingsStatus = 500;

        integracaoApplicationMain.execute();

        // Login succeeds and the settings GET fails, so the rows are never posted.
        assertThat(requests()).extracting(RecordedRequest::getMethod).containsExactly("POST", "GET");
    }
}
