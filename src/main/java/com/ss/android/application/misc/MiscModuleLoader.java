package com.ss.android.application.misc;

/** Loading this class is the misc module's whole start-up: it has nothing to register. */
public class MiscModuleLoader {
}
