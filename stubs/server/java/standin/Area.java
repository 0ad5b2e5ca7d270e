/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

/**
 * The endpoints of one part of the app. ServerStandIn.areas() lists every Area; an area registers
 * its paths with server.on(path, endpoint), path without the host and the leading "/any".
 */
public interface Area {

    void register(ServerStandIn server);
}
