package com.bravitro.iptv.data;

import java.io.IOException;

/** O servidor de ativação não respondeu (falha de conexão). */
public final class PanelUnreachable extends IOException {

    /**
     * Being an IOException, it is caught by any handler for I/O failures.
     */
    public PanelUnreachable(Throwable cause) {
        super("Sem conexão com o servidor de ativação.", cause);
    }
}
