package app.router

/**
 * A component router that RouterRegistry keeps under its uniform id.
 */
interface Router {
    fun uniformId(): String
}
