/*
 * Holds the basket's costs, discount details, user credit and currency as nullable strings, with
 * discount as a nullable flag.
 */
package fennodor.bookModule.model

/** Gson model of the basket ("output.basket" of the basket calls). */
class BasketModel {
    var basketCost: String? = null
    var totalCost: String? = null
    var discountAmount: String? = null
    var discountPercent: String? = null
    var discount: Boolean? = null
    var discountCode: String? = null
    var userCredit: String? = null
    var currency: String? = null
}
