package com.renrafen.launcher.lib.protocol.data.base;

/** The clock: a request on tap opens the alarms of the clock app. */
public final class ClockProtocol {
}
