// Stand-in for the payment provider (billing) that de.elnovel.pay.http.BackendService talks to:
// keeps each customer's payment methods (v1/method/...: list, add SEPA, add card, consent, default,
// delete), serves the display texts, and answers a checkout (v1/checkout) declined, type
// PaymentNotAuthorized, unless a test sets `paid`; a paid checkout issues a payment token that the
// backend stand-in redeems once at purchase/confirm. Sessions are opened by the backend stand-in
// (payment/session, purchase/preauthorize) and sent by pay as "X-OAuth-Authorization: Bearer <id>".
// The card acquirer (ElaraService's form post) is not stood in for: v1/config/acquirer answers as a
// provider with no acquirer configured, an empty `data`. Customers' methods at start and the texts
// come from payment-data.json on the class path.
package de.elnovel.stubs.payment

import com.fasterxml.jackson.databind.JsonNode
import de.elnovel.pay.dto.CheckoutRequestDTO
import de.elnovel.pay.dto.CheckoutResponseDTO
import de.elnovel.pay.dto.CreditCardMethodDTO
import de.elnovel.pay.dto.CustomerInfoDTO
import de.elnovel.pay.dto.MethodAddedResponseDTO
import de.elnovel.pay.dto.MethodDeletedResponseDTO
import de.elnovel.pay.dto.MethodRefDTO
import de.elnovel.pay.dto.MethodTypeDTO
import de.elnovel.pay.dto.MethodsForCustomerDTO
import de.elnovel.pay.dto.SepaMethodDTO
import de.elnovel.pay.http.JsonObjectMapper
import java.math.BigDecimal
import java.net.InetAddress
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.iban4j.IbanUtil

class PaymentStandIn : Dispatcher() {

    /** Whether a checkout is paid. Set by tests only; false declines every checkout. */
    @Volatile var paid = false

    /** The amounts of the checkouts asked for, paid or not, for tests to read. */
    val amounts: MutableList<BigDecimal> = java.util.Collections.synchronizedList(ArrayList())

    private class Failure(val status: Int, val type: String, val title: String, val errors: Map<String, String>? = null) :
        RuntimeException(title)

    private class Payment(val session: String, val reference: String?, var redeemed: Boolean = false)

    private val mapper = JsonObjectMapper.getObjectMapper()
    private val data: JsonNode = mapper.readTree(PaymentStandIn::class.java.getResourceAsStream("payment-data.json"))
    private val customers = HashMap<String, MethodsForCustomerDTO>()
    private val sessions = HashMap<String, String>()
    private val payments = HashMap<String, Payment>()
    private var nextId = 100L
    private val server = MockWebServer()

    /** Starts on 127.0.0.1 on a free port; returns the base address pay is to use. */
    fun start(): String {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "http://127.0.0.1:${server.port}/api/"
    }

    fun stop() = server.shutdown()

    /** Opens a payment session for a customer (the backend account's e-mail); returns its id. */
    @Synchronized
    fun openSession(customerId: String, forename: String?, lastname: String?): String {
        customer(customerId).customerInfo = CustomerInfoDTO().apply { firstName = forename; lastName = lastname }
        return UUID.randomUUID().toString().also { sessions[it] = customerId }
    }

    /**
     * True once for a token that a paid checkout issued in this session for this reference (the
     * backend's pre-authorization token); the token is then used up.
     */
    @Synchronized
    fun redeem(paymentToken: String?, session: String, reference: String?): Boolean {
        val payment = payments[paymentToken ?: return false] ?: return false
        if (payment.redeemed || payment.session != session || payment.reference != reference) return false
        payment.redeemed = true
        return true
    }

    /** The customer's payment methods as the stand-in keeps them (for tests to read and set up). */
    @Synchronized
    fun methods(customerId: String): MethodsForCustomerDTO = customer(customerId)

    /** Ends every open payment session: pay's next call is answered 401, access token expired. */
    @Synchronized
    fun expireSessions() = sessions.clear()

    private fun customer(id: String): MethodsForCustomerDTO = customers.getOrPut(id) {
        data.path("customers").get(id)?.let { mapper.convertValue(it, MethodsForCustomerDTO::class.java) }
            ?: MethodsForCustomerDTO()
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        return try {
            val path = url.encodedPath.removePrefix("/api/")
            val body = request.body.readUtf8()
            val result: Any = when ("${request.method} $path") {
                "GET v1/config/displayTexts" ->
                    data.path("displayTexts").let { it.get(url.queryParameter("lang") ?: "de") ?: it.get("de") }
                "GET v1/config/acquirer" -> mapOf("data" to "")
                "GET v1/method/current" -> customerOf(request)
                "PUT v1/method/default" -> setDefault(customerOf(request), read(body, MethodRefDTO::class.java))
                "POST v1/method/giveConsent" -> giveConsent(customerOf(request), read(body, MethodRefDTO::class.java))
                "POST v1/method/delete" -> delete(customerOf(request), read(body, MethodRefDTO::class.java))
                "POST v1/method/sepa" -> addSepa(customerOf(request), read(body, SepaMethodDTO::class.java))
                "POST v1/method/creditCard" -> addCard(customerOf(request), read(body, CreditCardMethodDTO::class.java))
                "POST v1/checkout" -> checkout(request, read(body, CheckoutRequestDTO::class.java))
                else -> throw Failure(404, "NotFound", "no endpoint ${request.method} ${url.encodedPath}")
            }
            MockResponse().setHeader("Content-Type", "application/json").setBody(mapper.writeValueAsString(result))
        } catch (f: Failure) {
            val body = mapOf("type" to f.type, "title" to f.title, "errors" to f.errors)
            MockResponse().setResponseCode(f.status).setHeader("Content-Type", "application/json")
                .setBody(mapper.writeValueAsString(body)).apply {
                    if (f.status == 401) setHeader("WWW-Authenticate", "Bearer error=\"invalid_token\", error_description=\"Access token expired: ${f.title}\"")
                }
        }
    }

    private fun <T> read(body: String, type: Class<T>): T = try {
        mapper.readValue(body, type)
    } catch (e: Exception) {
        throw Failure(400, "InvalidFieldValues", "unreadable body")
    }

    private fun sessionOf(request: RecordedRequest): String {
        val session = request.getHeader("X-OAuth-Authorization")?.removePrefix("Bearer ")?.trim()
        if (session.isNullOrEmpty() || session !in sessions) throw Failure(401, "security_exception", "unknown session")
        return session
    }

    private fun customerOf(request: RecordedRequest) = customer(sessions.getValue(sessionOf(request)))

    private fun now() = System.currentTimeMillis() / 1000.0

    private fun ref(id: Long, type: MethodTypeDTO) = MethodRefDTO().apply { methodId = id; methodType = type }

    private fun find(c: MethodsForCustomerDTO, ref: MethodRefDTO): Any =
        (if (ref.methodType == MethodTypeDTO.SEPA) c.sepaMethods.find { it.id == ref.methodId }
        else c.creditCardMethods.find { it.id == ref.methodId })
            ?: throw Failure(404, "MethodNotFound", "no method ${ref.methodType} ${ref.methodId}")

    private fun setDefault(c: MethodsForCustomerDTO, ref: MethodRefDTO): Any {
        find(c, ref)
        c.defaultMethodRef = ref(ref.methodId, ref.methodType)
        return emptyMap<String, Any>()
    }

    private fun giveConsent(c: MethodsForCustomerDTO, ref: MethodRefDTO): Any {
        when (val method = find(c, ref)) {
            is SepaMethodDTO -> { method.consentGiven = now(); method.status = "ACTIVE" }
            is CreditCardMethodDTO -> { method.consentGiven = now(); method.status = "ACTIVE" }
        }
        return emptyMap<String, Any>()
    }

    private fun delete(c: MethodsForCustomerDTO, ref: MethodRefDTO): MethodDeletedResponseDTO {
        val method = find(c, ref)
        c.sepaMethods.remove(method)
        c.creditCardMethods.remove(method)
        if (c.defaultMethodRef?.methodId == ref.methodId && c.defaultMethodRef?.methodType == ref.methodType) {
            c.defaultMethodRef = c.sepaMethods.firstOrNull()?.let { ref(it.id, MethodTypeDTO.SEPA) }
                ?: c.creditCardMethods.firstOrNull()?.let { ref(it.id, MethodTypeDTO.CREDIT_CARD) }
        }
        return MethodDeletedResponseDTO().apply { paymentID = ref.methodId }
    }

    /** One SEPA mandate per customer: a new one replaces the old. */
    private fun addSepa(c: MethodsForCustomerDTO, dto: SepaMethodDTO): MethodAddedResponseDTO {
        val iban = dto.iban?.replace(" ", "")?.uppercase()
        val errors = LinkedHashMap<String, String>()
        if (iban == null || runCatching { IbanUtil.validate(iban) }.isFailure) errors["iban"] = "invalid IBAN"
        if ((dto.accountOwnerName?.trim()?.length ?: 0) < 2) errors["accountOwnerName"] = "owner missing"
        if (errors.isNotEmpty()) throw Failure(400, "InvalidFieldValues", "invalid SEPA mandate", errors)
        val replaced = c.sepaMethods.firstOrNull()
        c.sepaMethods.clear()
        val method = SepaMethodDTO().apply {
            id = nextId++; this.iban = iban; bic = dto.bic; accountOwnerName = dto.accountOwnerName!!.trim()
            status = "CREATED"; created = now()
        }
        c.sepaMethods.add(method)
        val replacedRef = replaced?.let { ref(it.id, MethodTypeDTO.SEPA) }
        if (c.defaultMethodRef == null || (replacedRef != null && c.defaultMethodRef?.methodType == MethodTypeDTO.SEPA)) {
            c.defaultMethodRef = ref(method.id, MethodTypeDTO.SEPA)
        }
        return MethodAddedResponseDTO(method.id, replacedRef)
    }

    private fun addCard(c: MethodsForCustomerDTO, dto: CreditCardMethodDTO): MethodAddedResponseDTO {
        val errors = LinkedHashMap<String, String>()
        if (dto.creditCardReference.isNullOrBlank()) errors["creditCardReference"] = "missing"
        if (dto.type == null) errors["type"] = "missing"
        if (dto.finalDigits?.matches(Regex("\\d{4}")) != true) errors["finalDigits"] = "four digits"
        val exp = runCatching { YearMonth.parse(dto.expDate, DateTimeFormatter.ofPattern("uuuuMM")) }.getOrNull()
        if (exp == null || exp.isBefore(YearMonth.now())) errors["expDate"] = "expired or invalid"
        if (errors.isNotEmpty()) throw Failure(400, "InvalidFieldValues", "invalid credit card", errors)
        if (c.creditCardMethods.size >= data.path("maxCreditCards").asInt(3)) {
            throw Failure(400, "MaxNumberOfMethodsExceeded", "too many credit cards")
        }
        val method = CreditCardMethodDTO().apply {
            id = nextId++; creditCardReference = dto.creditCardReference; type = dto.type; finalDigits = dto.finalDigits
            expDate = dto.expDate; ownerName = dto.ownerName; status = "CREATED"; created = now()
        }
        c.creditCardMethods.add(method)
        if (c.defaultMethodRef == null) c.defaultMethodRef = ref(method.id, MethodTypeDTO.CREDIT_CARD)
        return MethodAddedResponseDTO(method.id, null)
    }

    /** Charges the method named in the request, or else the default one, which must have consent. */
    private fun checkout(request: RecordedRequest, dto: CheckoutRequestDTO): CheckoutResponseDTO {
        val session = sessionOf(request)
        val c = customer(sessions.getValue(session))
        val method = (dto.paymentMethod ?: c.defaultMethodRef)?.let { runCatching { find(c, it) }.getOrNull() }
        val consent = when (method) {
            is SepaMethodDTO -> method.consentGiven
            is CreditCardMethodDTO -> method.consentGiven
            else -> null
        }
        if (consent == null) throw Failure(400, "NoActiveDefaultPayment", "no active default payment method")
        if (dto.amount == null || dto.amount <= BigDecimal.ZERO || dto.currency != "EUR") {
            throw Failure(400, "InvalidFieldValues", "invalid amount", mapOf("amount" to "positive EUR amount required"))
        }
        amounts.add(dto.amount)
        if (!paid) throw Failure(400, "PaymentNotAuthorized", "payment not authorized")
        val token = UUID.randomUUID().toString()
        payments[token] = Payment(session, dto.privateTransactionData)
        return CheckoutResponseDTO().apply { paymentToken = token }
    }
}
