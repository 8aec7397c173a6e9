package am.iunetworks.resourcecore.rest

/**
 * This defines all supported cache options.
 */
enum class CacheOption {
    ONLY_NETWORK,

    NETWORK_WITH_MEMORY,

    NETWORK_WITH_MEMORY_WITH_PREFERENCE,

    NETWORK_WITH_MEMORY_WITH_CUSTOM_STORAGE
}
