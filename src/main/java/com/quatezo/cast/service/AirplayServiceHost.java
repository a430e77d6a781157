package com.quatezo.cast.service;

import com.quatezo.cast.airplay.RaopServer;

/**
 * The AirPlay server's host: the service that opens the players.
 */
public abstract class AirplayServiceHost implements RaopServer.PlayerHost {

    public final AirplayService service;

    /**
     * The host stays tied to this one service for its whole life.
     */
    public AirplayServiceHost(AirplayService service) {
        this.service = service;
    }
}
