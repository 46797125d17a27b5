// Stand-in for LR Tactical's client event handler (a mixin target only).
package me.xjqsh.lrtactical.client;

public class ClientEventsHandler {
}
