/*
 * Process-wide registry of routers keyed by uniformId, where a later router with the same id
 * replaces the earlier one and, when Logger.isDebug() is true, also throws.
 */
package app.router

import com.ss.android.utils.kit.Logger

/**
 * 类说明：组件路由注册器
 *
 */
class RouterRegistry private constructor() {
  private val routers = HashMap<String, Router>()

  companion object {
    @JvmStatic
    private val className = RouterRegistry::class.java.name!!

    private val instance = RouterRegistry()

    fun getInstance() = instance
  }

  /**
   * 注册[router]
   */
  fun register(router: Router) {
    val previous = routers.put(router.uniformId(), router)
    if (previous != null && Logger.isDebug()) {
      throw Exception("router $previous has same uniformID ${previous.uniformId()}")
    }
  }
}
