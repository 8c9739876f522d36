/*
 * Resolves service implementations by interface class, joining a built-in table from createService
 * and getServiceCount with runtime Binding registrations. Each interface has an indexed sequence:
 * indices below getServiceCount are built-ins cached in singletons, and higher indices are
 * bindings cached in factories. serviceIterator walks that sequence, and get takes its first
 * element. Lookup and creation run under the object's lock, and caches are checked before anything
 * is created, so a resolved instance is reused on later lookups.
 */
package com.bytedance.service.locator

import android.ss.com.antispam.AntiSpamImpl
import android.ss.com.antispam.AntiSpamNoOp
import android.ss.com.antispam.AntiSpamService
import com.ss.android.application.article.music.ugc.MusicPublisher
import com.ss.android.application.article.share.ShareCallback
import com.ss.android.application.social.impl.ShareCountIncrementer
import com.ss.android.application.ugc.UgcDependImpl
import com.ss.android.article.ugc.base.NullUgcFileSource
import com.ss.android.article.ugc.base.UgcFileSource
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.extension.UgcExtension
import com.ss.android.article.ugc.service.UgcServiceHolder
import com.ss.android.article.ugc.service.UgcVEMakerService
import com.ss.android.buzz.frontier.BuzzSessionManager
import com.ss.android.framework.image.statictics.ImageStatistics
import com.ss.android.framework.imageloader.base.statistics.StatisticsEvent
import com.ss.android.widget.translation.TranslatorService
import com.ss.android.widget.translation.TranslatorServiceImpl

/**
 * Lightweight Service Locator.
 */
object ServiceLocator {
  /**
   * Map of cached service instances.
   */
  private val singletons: MutableMap<Class<*>, MutableList<Any?>> = mutableMapOf()

  /**
   * Map of cached instances created from [Binding]s.
   */
  private val factories: MutableMap<Class<*>, MutableList<Any?>> = mutableMapOf()
  /**
   * LinkedHashSet keeps insertion order, which fixes each binding's index, and because Binding
   * equality goes by key, an equal binding added later is dropped.
   */
  private val bindings: MutableMap<Class<*>, LinkedHashSet<Binding<*>>> = mutableMapOf()

  /**
   * Resolve iterator of registered services for the given [T] type.
   *
   * @param clazz service interface type
   * @see get
   */
  @JvmStatic
  fun <T> serviceIterator(clazz: Class<T>): Iterator<T> = object : Iterator<T> {
    // Position in the combined sequence, where built-ins come first and bindings follow from
    // getServiceCount onward.
    private var index = 0
    override fun hasNext(): Boolean {
      while (true) {
        // Past the built-in range, no error is caught: the lookup either finds a binding or ends
        // the iteration.
        if (index >= getServiceCount(clazz)) {
          return findService(clazz, index) != null
        }
        try {
          return findService(clazz, index) != null
        } catch (e: NoClassDefFoundError) {
          // a service whose class is missing at runtime is recorded as null and skipped
          synchronized(this@ServiceLocator) {
            singletons.getOrPut(clazz) { mutableListOf() }.add(null)
          }
          // For AntiSpamService, which has two built-ins, a load failure at index 0 moves on to
          // index 1, so get would return the AntiSpamImpl.
          index++
        }
      }
    }

    // Returns the slot at the current index and advances, and a null slot makes the !! throw.
    override fun next(): T = (findService(clazz, index++))!!
  }

  /**
   * Resolve the [T] type service.
   *
   * @param clazz service interface type
   * @return service object
   *
   * @throws NoSuchElementException if service not found
   */
  @JvmStatic
  fun <T : Any?> get(clazz: Class<T>): T = serviceIterator(clazz).asSequence().first()

  private fun <T> findService(clazz: Class<T>, index: Int): T? {
    synchronized(this) {
      val singleton = findSingleton(clazz, index)
      return singleton ?: getOrCreate(clazz, index)
    }
  }

  /**
   * Built-in indices are created through createService and stored at the same index in singletons,
   * replacing whatever is there, such as a null recorded after a failed load. Binding indices are
   * shifted by the built-in count: for AntiSpamService, with a count of 2, index 3 reads binding
   * 1, and the result is appended to factories.
   */
  private fun <T> getOrCreate(clazz: Class<T>, index: Int): T? {
    var created: T? = null
    if (index < getServiceCount(clazz)) {
      val factoryCreated = createService(clazz, index)
      if (factoryCreated != null) {
        singletons.getOrPut(clazz) {
          mutableListOf()
        }.let { serviceInstances ->
          if (index < serviceInstances.size) {
            serviceInstances.removeAt(index)
          }
          serviceInstances.add(index, factoryCreated)
        }
        created = factoryCreated
      }
    } else {
      // The elvis binds before the comparison, so an interface with no bindings counts as having
      // zero, the slot stays null and iteration ends.
      if (index - getServiceCount(clazz) < bindings[clazz]?.size ?: 0) {
        findBinding(clazz, index - getServiceCount(clazz)).let { binded ->
          if (binded != null) {
            factories.getOrPut(clazz) {
              mutableListOf()
            }.add(binded)
            created = binded
          }
        }
      }
    }
    return created
  }

  /**
   * Resolve the registered [Binding] by index
   */
  private fun <T> findBinding(clazz: Class<T>, index: Int): T? =
      bindings[clazz]?.toList()?.getOrNull(index)?.create() as T?

  private fun <T> findSingleton(clazz: Class<T>, index: Int): T? =
      this.findInMap(clazz, index, singletons) ?: this
      .findInMap(clazz, index - getServiceCount(clazz), factories)

  /**
   * Yields null for an unknown class or an index outside the list, including the negative offsets
   * findSingleton passes when the index lies in the built-in range.
   */
  private fun <T> findInMap(
      clazz: Class<T>,
      index: Int,
      map: Map<Class<*>, MutableList<Any?>>
  ): T? {
    return map[clazz]?.getOrNull(index) as T?
  }

  /**
   * Identity is the key alone, so the bindings set holds one binding per key, and create's result
   * is cached in factories after its first lookup.
   */
  abstract class Binding<T> {
    override fun hashCode(): Int = key.hashCode()

    override fun equals(other: Any?): Boolean = key == (other as? Binding<*>)?.key

    abstract fun create(): T
    abstract val key: Any
  }

  /**
   * Hard-coded table of built-in implementations, which returns null for an unknown class or an
   * index outside its range. Each class's indices must agree with getServiceCount, since
   * getOrCreate only calls this below that count.
   */
  @JvmStatic
  @Suppress("UNCHECKED_CAST", "ReturnCount")
  fun <T> createService(clazz: Class<T>, index: Int): T? {
    if (clazz == UgcExtension::class.java) {
      return when (index) {
        0 -> MusicPublisher()
        else -> null
      } as T?
		}
		if (clazz == ShareCallback::class.java) {
			return when(index) {
				0 -> ShareCountIncrementer()
				else -> null
			} as T?
		}
		if (clazz == UgcDependencies::class.java) {
			return when(index) {
				0 -> UgcDependImpl()
				else -> null
			} as T?
		}
		if (clazz == StatisticsEvent::class.java) {
			return when(index) {
				0 -> ImageStatistics()
				else -> null
			} as T?
		}
		// Index 0 is the no-op and index 1 the real implementation, so get returns AntiSpamNoOp
		// unless that class fails to load.
		if (clazz == AntiSpamService::class.java) {
			return when(index) {
				0 -> AntiSpamNoOp()
				1 -> AntiSpamImpl()
				else -> null
			} as T?
		}
		if (clazz == UgcFileSource::class.java) {
			return when(index) {
				0 -> NullUgcFileSource()
				else -> null
			} as T?
		}
		if (clazz == UgcServiceHolder::class.java) {
			return when(index) {
				0 -> UgcServiceHolder.NoOpUgcService()
				else -> null
			} as T?
		}
		if (clazz == UgcVEMakerService::class.java) {
			return when(index) {
				0 -> UgcVEMakerService.UgcVEMakerServiceStub()
				else -> null
			} as T?
		}
		if (clazz == BuzzSessionManager::class.java) {
			return when(index) {
				0 -> BuzzSessionManager()
				else -> null
			} as T?
		}
		if (clazz == TranslatorService::class.java) {
			return when(index) {
				0 -> TranslatorServiceImpl()
				else -> null
			} as T?
		}
    return null
  }

  /**
   * Returns 0 for any class not listed, which makes every index of such a class a binding index.
   */
  @JvmStatic
  @Suppress("UNCHECKED_CAST", "ReturnCount")
  fun <T> getServiceCount(clazz: Class<T>): Int {
    if (clazz == UgcExtension::class.java) {
      return 1
    }
		if (clazz == ShareCallback::class.java) {
			return 1
		}
		if (clazz == UgcDependencies::class.java) {
			return 1
		}
		if (clazz == StatisticsEvent::class.java) {
			return 1
		}
		if (clazz == AntiSpamService::class.java) {
			return 2
		}
		if (clazz == UgcFileSource::class.java) {
			return 1
		}
		if (clazz == UgcServiceHolder::class.java) {
			return 1
		}
		if (clazz == UgcVEMakerService::class.java) {
			return 1
		}
		if (clazz == TranslatorService::class.java) {
			return 1
		}
		if (clazz == BuzzSessionManager::class.java) {
			return 1
		}
    return 0
  }

}
