package com.renrafen.launcher.lib.protocol.data.base;

/** The calendar: a request on tap opens today in the calendar app. */
public final class CalendarProtocol {
}
