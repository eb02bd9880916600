/*
 * Runs IntegracaoApplicationMain.execute at a fixed rate, which a SpEL expression reads from the
 * fixedRateString property of the bean named integracaoApplicationMain.
 */
package br.com.brabetec.integracao.pdv.schedule;

import br.com.brabetec.integracao.pdv.IntegracaoApplicationMain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class ScheduledTasks {
    /**
     * The expression looks that bean up by name, apart from this injected field.
     */
    @Autowired
    private IntegracaoApplicationMain integracaoApplicationMain;

    /**
     * The rate is read once, at start, from the service's settings.
     */
    @Scheduled(fixedRateString = "#{@integracaoApplicationMain.fixedRateString}")
    public void execute() {
        integracaoApplicationMain.execute();
    }
}
