/*
 * Holds a postal address, which BranchItem nests for each branch's location.
 */
package am.iunetworks.resourcecore.rest

data class Address(
    val country:String,
    val region:String,
    val street:String,
    val building:String
)
