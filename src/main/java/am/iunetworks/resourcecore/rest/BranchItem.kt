/*
 * Describes one branch with its coordinates, phone number, nested Address and working hours.
 */
package am.iunetworks.resourcecore.rest

data class BranchItem(
    val key: String,
    val name:String,
    val phoneNumber:String,
    val latitude: Double,
    val longitude: Double,
    val address: Address,
    val workTime:String
)
