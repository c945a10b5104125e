// Stand-in for the parking backend (the app's main/http/BackendService.kt, v2 DTOs, Jackson as the
// app maps them): every endpoint, with in-memory state per account and the data of
// backend-data.json on the class path (accounts, tariffs, zones with ticket machines, addresses,
// links, survey, client status, info, popups). Sign-in redeems the code and PKCE verifier at the
// sign-in stand-in and opens a session, sent back in header swm_hp_authorization; purchases are
// pre-authorized here, paid at the payment stand-in and confirmed with its payment token. Errors come
// as the app's ErrorInterceptor reads them: {type, title, errors} (ExceptionResponse), tariff errors
// with the TarifAuskunftExceptionTypeDTO name and naechsteVerkaufszeit.
package de.elnovel.stubs.backend

import com.fasterxml.jackson.databind.JsonNode
import de.elnovel.parken.handyparken.main.http.JsonObjectMapper
import de.elnovel.parking.backend.dtos.v2.ExceptionResponse
import de.elnovel.parking.backend.dtos.v2.ExceptionResponse.Type.*
import de.elnovel.parking.backend.dtos.v2.InfoDTO
import de.elnovel.parking.backend.dtos.v2.agb.AgbDTO
import de.elnovel.parking.backend.dtos.v2.geo.GeoFenceRequest
import de.elnovel.parking.backend.dtos.v2.geo.ParkseiteDTO
import de.elnovel.parking.backend.dtos.v2.geo.ReverseResponse
import de.elnovel.parking.backend.dtos.v2.geo.SearchResult
import de.elnovel.parking.backend.dtos.v2.geo.SearchStandort
import de.elnovel.parking.backend.dtos.v2.htmllink.HtmlLinkResponse
import de.elnovel.parking.backend.dtos.v2.kfz.KfzDTO
import de.elnovel.parking.backend.dtos.v2.kfz.KfzEditResponse
import de.elnovel.parking.backend.dtos.v2.kfz.KfzGetResponse
import de.elnovel.parking.backend.dtos.v2.kfz.KfzListRequest
import de.elnovel.parking.backend.dtos.v2.mobileclient.MobileClientStatusResponse
import de.elnovel.parking.backend.dtos.v2.parkschein.CurrentParkscheinResponse
import de.elnovel.parking.backend.dtos.v2.parkschein.ParkscheinDTO
import de.elnovel.parking.backend.dtos.v2.parkschein.ParkscheinResponse
import de.elnovel.parking.backend.dtos.v2.parkschein.ParkscheinStopResultDTO
import de.elnovel.parking.backend.dtos.v2.parkschein.VetoRequest
import de.elnovel.parking.backend.dtos.v2.payment.PaymentSessionResponse
import de.elnovel.parking.backend.dtos.v2.popup.PopupDataDTO
import de.elnovel.parking.backend.dtos.v2.popup.PopupResponse
import de.elnovel.parking.backend.dtos.v2.psa.ParkscheinAutomatenResponse
import de.elnovel.parking.backend.dtos.v2.psa.PsaDTO
import de.elnovel.parking.backend.dtos.v2.psa.StandortDTO
import de.elnovel.parking.backend.dtos.v2.purchase.TicketPreAuthorizeRequest
import de.elnovel.parking.backend.dtos.v2.purchase.TicketPreAuthorizeResponse
import de.elnovel.parking.backend.dtos.v2.purchase.TicketPurchaseRequest
import de.elnovel.parking.backend.dtos.v2.purchase.TicketPurchaseResponse
import de.elnovel.parking.backend.dtos.v2.push.ParkscheinReminderConstraints
import de.elnovel.parking.backend.dtos.v2.push.ParkscheinReminderFixTime
import de.elnovel.parking.backend.dtos.v2.push.RegisterDeviceRequest
import de.elnovel.parking.backend.dtos.v2.survey.CustomerSurveyDTO
import de.elnovel.parking.backend.dtos.v2.tarif.TarifDTO
import de.elnovel.parking.backend.dtos.v2.tarif.TarifResponseDTO
import de.elnovel.parking.backend.dtos.v2.user.GetUserResponse
import de.elnovel.parking.backend.dtos.v2.user.LoginResponse
import de.elnovel.parking.backend.dtos.v2.user.MLoginRequest
import de.elnovel.parking.backend.dtos.v2.user.UserDTO
import de.elnovel.stubs.login.LoginStandIn
import de.elnovel.stubs.payment.PaymentStandIn
import java.net.InetAddress
import java.time.Clock
import java.time.Instant
import java.time.ZoneId
import java.util.Date
import java.util.UUID
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class BackendStandIn(private val payment: PaymentStandIn) : Dispatcher() {

    /** The sign-in stand-in whose codes user/login redeems. */
    lateinit var signIn: LoginStandIn

    /** The stand-in's time; a test or the start command may pin it. */
    @Volatile var clock: Clock = Clock.systemUTC()

    /** The days to a forced update that mobileclient/status names, if a test sets them; else from the data by version. */
    @Volatile var daysToForceUpdate: Int? = null

    /** "METHOD path" of every request, in order, for tests to read. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    private class Failure(val status: Int, val body: Map<String, Any?>) : RuntimeException(body["title"].toString())

    private class Account(val username: String, val user: UserDTO, var agb: Boolean, val kfz: MutableList<KfzDTO>) {
        val tickets = ArrayList<Ticket>()
        val pending = HashMap<String, Pending>()
        val devices = LinkedHashSet<RegisterDeviceRequest>()
        val fences = ArrayList<String>()
        val acknowledged = HashSet<Long>()
        fun active() = tickets.firstOrNull { it.dto.status == ParkscheinDTO.Status.ACTIVE }
    }

    private class Place(val zone: Zone, val psa: PsaDTO, val tarif: TarifDTO, val eAuto: Boolean, val lat: Double, val lng: Double)
    private class Pending(val token: String, val uuid: String, val place: Place, val kfz: KfzDTO, val open: Boolean, val minutes: Long?, val paymentSession: String)
    private class Ticket(val dto: ParkscheinDTO, val place: Place, val kfz: KfzDTO, var tarif: TarifResponseDTO) {
        var reminder: Long? = null
        val vetoes = ArrayList<VetoRequest>()
    }

    private inner class Call(val url: HttpUrl, val body: String, val session: String?) {
        fun q(name: String) = url.queryParameter(name)
        fun d(name: String) = q(name)?.toDoubleOrNull() ?: fail(400, VALIDATION_ERROR, "$name fehlt", mapOf(name to "Pflichtfeld"))
        fun accountOrNull() = session?.let { sessions[it] }
        fun account() = accountOrNull() ?: fail(401, SECURITY_EXCEPTION, "Keine gültige Sitzung")
        fun <T> read(type: Class<T>): T = runCatching { mapper.readValue(body, type) }.getOrNull()
            ?: fail(400, VALIDATION_ERROR, "Ungültige Anfrage")
    }

    private val mapper = JsonObjectMapper.getObjectMapper()
    private val data: JsonNode = mapper.readTree(BackendStandIn::class.java.getResourceAsStream("backend-data.json"))
    private val tariffs = data["tariffs"].map { mapper.convertValue(it, TarifDTO::class.java) }.associateBy { it.id!! }
    private val zones = data["zones"].map { z ->
        Zone(z["id"].asLong(), z["name"].asText(), z["anwohnerparken"].asBoolean(),
            z["polygon"].map { doubleArrayOf(it[0].asDouble(), it[1].asDouble()) },
            z["psa"].map { mapper.convertValue(it, PsaDTO::class.java) })
    }
    private val addresses = data["addresses"].map { mapper.convertValue(it, SearchStandort::class.java) }
    private val accounts = data["users"].associate { u ->
        u["username"].asText() to Account(u["username"].asText(), mapper.convertValue(u["user"], UserDTO::class.java),
            u["agbConfirmed"].asBoolean(), u["kfz"].map { mapper.convertValue(it, KfzDTO::class.java) }.toMutableList())
    }
    private val sessions = HashMap<String, Account>()
    private val anonymousFences = ArrayList<String>()
    private var nextTicket = 1
    private val server = MockWebServer()

    /** The account's vehicles as the backend keeps them (tests read and seed them). */
    fun vehicles(username: String): MutableList<KfzDTO> = accounts.getValue(username).kfz

    /** The accounts' user names, first one first. */
    val usernames: List<String> get() = data["users"].map { it["username"].asText() }

    /** The vetoes the account sent, for the tests: the ticket's uuid to the request. */
    @Synchronized
    fun vetoes(username: String): List<Pair<String, VetoRequest>> =
        accounts.getValue(username).tickets.flatMap { t -> t.vetoes.map { t.dto.uuid!! to it } }

    /** Starts on 127.0.0.1 on a free port; returns the base address (…/v2/) the app is to use. */
    fun start(): String {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "http://127.0.0.1:${server.port}/v2/"
    }

    fun stop() = server.shutdown()

    /** The user names of the open sessions, one per session. */
    val signedIn: List<String> @Synchronized get() = sessions.values.map { it.username }

    /** The push tokens the account's devices registered. */
    @Synchronized fun devices(username: String): List<String?> = accounts.getValue(username).devices.map { it.deviceToken }

    /** Ends every session, as the backend does when sessions time out. */
    @Synchronized fun expireSessions() = sessions.clear()

    private fun now(): Instant = clock.instant()

    private fun fail(status: Int, type: ExceptionResponse.Type, title: String, errors: Map<String, String>? = null): Nothing =
        throw Failure(status, mapOf("type" to type.name, "title" to title, "errors" to errors))

    private fun tariffFailure(e: TariffError) = Failure(400,
        mapOf("type" to e.type, "title" to e.title, "errors" to null, "naechsteVerkaufszeit" to e.next?.toEpochMilli()))

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        requests.add("${request.method} ${url.pathSegments.joinToString("/")}")
        val call = Call(url, request.body.readUtf8(), request.getHeader(SESSION_HEADER)?.takeIf { it.isNotBlank() })
        val response = MockResponse().setHeader("Content-Type", "application/json")
        return try {
            val result = route(request.method ?: "", url.pathSegments.joinToString("/"), call)
            response.setBody(if (result == null) "" else mapper.writeValueAsString(result))
        } catch (f: Failure) {
            response.setResponseCode(f.status).setBody(mapper.writeValueAsString(f.body))
        } catch (e: TariffError) {
            val f = tariffFailure(e)
            response.setResponseCode(f.status).setBody(mapper.writeValueAsString(f.body))
        }
    }

    private fun route(method: String, path: String, c: Call): Any? = when ("$method $path") {
        "GET info" -> mapper.convertValue(data["info"], InfoDTO::class.java)
        "POST v2/user/login" -> login(c)
        "POST v2/user/logout" -> { c.account(); sessions.remove(c.session); null }
        "GET v2/user/userdata" -> c.account().let { GetUserResponse(it.user, it.kfz.map { k -> copy(k) }, it.agb, it.agb) }
        "POST v2/agb/confirm" -> { c.account().agb = true; null }
        "GET v2/kfz/" -> KfzGetResponse(c.account().kfz.map { copy(it) })
        "POST v2/kfz/update" -> updateVehicles(c.account(), c.read(KfzListRequest::class.java))
        "GET v2/tarif/resolve" -> resolve(c, null)
        "GET v2/tarif/resolveFixWithEndTime" -> resolve(c, c.q("endTimeUTC")?.toLongOrNull()
            ?: fail(400, MISSING_END_TIME, "Endzeit fehlt"))
        "POST v2/purchase/preauthorize" -> preauthorize(c.account(), c.read(TicketPreAuthorizeRequest::class.java))
        "POST v2/purchase/confirm" -> confirm(c.account(), c.read(TicketPurchaseRequest::class.java))
        "GET v2/parkschein" -> tickets(c.account(), c.q("page")?.toIntOrNull() ?: 0, c.q("itemsPerPage")?.toIntOrNull() ?: 10)
        "GET v2/parkschein/active" -> active(c.account())
        "GET v2/parkschein/latest" -> latest(c.account())
        "POST v2/parkschein/active/stop" -> stop(c.account())
        "POST v2/push/register" -> register(c.account(), c.read(RegisterDeviceRequest::class.java))
        "POST v2/push/reminderConstraints" -> constraints(activeTicket(c.account()))
        "POST v2/push/reminderFixTime" -> reminder(c.account(), c.read(ParkscheinReminderFixTime::class.java))
        "GET v2/htmllink/android" -> HtmlLinkResponse(data["htmlLinks"].fields().asSequence().associate { it.key to it.value.asText() })
        "GET v2/customersurvey" -> mapper.convertValue(data["customerSurvey"], CustomerSurveyDTO::class.java)
        "GET v2/mobileclient/status" -> status(c)
        "GET v2/psa" -> ParkscheinAutomatenResponse(near(c.d("lat"), c.d("lng"), 1000.0))
        "GET v2/psa/search" -> ParkscheinAutomatenResponse(searchPsa(c.q("q") ?: ""))
        "GET v2/geo/search" -> SearchResult(searchAddress(c.q("q") ?: "", c.q("lat")?.toDoubleOrNull(), c.q("lng")?.toDoubleOrNull()))
        "GET v2/geo/reverse" -> reverse(c.d("lat"), c.d("lng"))
        "POST v2/geo/fence/enter", "POST v2/geo/fence/exit" -> fence(c, path.substringAfterLast('/'))
        "POST v2/payment/session" -> c.account().let { PaymentSessionResponse(payment.openSession(it.user.email!!, it.user.forename, it.user.lastname)) }
        "GET v2/popup/latest" -> (c.accountOrNull()?.acknowledged ?: emptySet<Long>()).let { ack ->
            popups().firstOrNull { p -> ack.none { it == p.id } } ?: PopupDataDTO()
        }
        else -> routeWithId(method, path, c)
    }

    private fun routeWithId(method: String, path: String, c: Call): Any? {
        Regex("v2/kfz/(\\d+)/standard").matchEntire(path)?.takeIf { method == "POST" }?.let { m ->
            val account = c.account()
            val id = m.groupValues[1].toLong()
            if (account.kfz.none { it.id == id }) fail(404, CAR_ID_NOT_FOUND, "Kein Fahrzeug $id")
            account.kfz.forEach { it.standard = it.id == id }
            return null
        }
        Regex("v2/parkschein/([^/]+)/veto").matchEntire(path)?.takeIf { method == "POST" }?.let { m ->
            return veto(c.account(), m.groupValues[1], c.read(VetoRequest::class.java))
        }
        Regex("v2/popup/(\\d+)").matchEntire(path)?.takeIf { method == "POST" }?.let { m ->
            val id = m.groupValues[1].toLong()
            if (popups().none { it.id == id }) fail(404, GLOBAL_ERROR, "Kein Popup $id")
            if (c.read(PopupResponse::class.java).acknowledged) c.accountOrNull()?.acknowledged?.add(id)
            return null
        }
        fail(404, ENDPOINT_NOT_FOUND, "Kein Endpunkt $method /$path")
    }

    // --- user ---

    private fun login(c: Call): LoginResponse {
        val request = c.read(MLoginRequest::class.java)
        if (request.authcode.isNullOrEmpty() || request.verificationCode.isNullOrEmpty()) {
            fail(400, VALIDATION_ERROR, "Code und Verifier fehlen")
        }
        val username = signIn.redeem(request.authcode!!, request.verificationCode!!)
            ?: fail(401, LOGIN_FAILURE, "Anmeldung fehlgeschlagen")
        val account = accounts[username] ?: fail(401, LOGIN_FAILURE, "Unbekanntes Konto")
        val session = UUID.randomUUID().toString()
        sessions[session] = account
        return LoginResponse(session, account.user.email, account.agb, account.agb)
    }

    /** What a purchase needs of the account: confirmed terms, complete personal data, full age. */
    private fun checkBuyer(account: Account) {
        val u = account.user
        if (!account.agb) fail(403, UNCONFIRMED_AGBS, "AGB nicht bestätigt")
        val missing = listOf("email" to u.email, "gender" to u.gender, "forename" to u.forename, "lastname" to u.lastname,
            "birthday" to u.birthday, "street" to u.street, "housenumber" to u.housenumber, "zip" to u.zip,
            "city" to u.city, "country" to u.country).filter { it.second == null || it.second.toString().isBlank() }
        if (missing.isNotEmpty()) fail(400, MISSING_USERDATA, "Persönliche Daten fehlen", missing.associate { it.first to "Pflichtfeld" })
        val birthday = u.birthday!!.toInstant().atZone(BERLIN).toLocalDate()
        if (birthday.plusYears(18).isAfter(now().atZone(BERLIN).toLocalDate())) fail(403, USER_NOT_18_YEARS, "Unter 18 Jahren")
    }

    // --- vehicles: the app sends the whole list; id 0 is a new vehicle, a missing id is deleted ---

    private fun copy(k: KfzDTO) = KfzDTO(k.id, k.name, k.kennzeichen, k.standard, k.elektroAuto)

    private fun updateVehicles(account: Account, request: KfzListRequest): KfzEditResponse {
        val list = request.kfz ?: fail(400, VALIDATION_ERROR, "kfz fehlt", mapOf("kfz" to "Pflichtfeld"))
        val errors = list.withIndex().filter { (_, k) -> (k.kennzeichen?.trim()?.length ?: 0) !in 2..30 }
            .associate { (i, _) -> "kfz[$i].kennzeichen" to "Das Kennzeichen muss mindestens 2 und darf maximal 30 Zeichen haben" }
        if (errors.isNotEmpty()) fail(400, VALIDATION_ERROR, "Ungültiges Fahrzeug", errors)
        list.firstOrNull { k -> k.id > 0 && account.kfz.none { it.id == k.id } }?.let { fail(404, KFZ_EDIT_NOT_FOUND, "Kein Fahrzeug ${it.id}") }
        if (list.count { it.standard } > 1) fail(400, KFZ_MORE_THAN_ONE_STANDARD_FOUND, "Mehr als ein Standardfahrzeug")
        var nextId = (account.kfz.maxOfOrNull { it.id } ?: 0L) + 1
        val before = account.kfz.associateBy { it.id }
        val updated = list.map { KfzDTO(if (it.id > 0) it.id else nextId++, it.name, it.kennzeichen!!.trim(), it.standard, it.elektroAuto) }
        if (updated.isNotEmpty() && updated.none { it.standard }) updated[0].standard = true
        val edited = updated.firstOrNull { k -> before[k.id].let { it == null || it.name != k.name || it.kennzeichen != k.kennzeichen || it.elektroAuto != k.elektroAuto } }
        account.kfz.clear()
        account.kfz.addAll(updated)
        return KfzEditResponse(updated.map { copy(it) }, edited?.let { copy(it) })
    }

    private fun vehicleOf(account: Account, k: KfzDTO?): KfzDTO {
        val plate = k?.kennzeichen?.replace(" ", "")?.uppercase()
        return account.kfz.firstOrNull { k != null && (if (k.id > 0) it.id == k.id else it.kennzeichen?.replace(" ", "")?.uppercase() == plate) }
            ?: fail(404, CAR_ID_NOT_FOUND, "Fahrzeug nicht gefunden")
    }

    // --- tariffs ---

    private fun place(lat: Double, lng: Double, eAuto: Boolean): Place {
        val zone = zones.firstOrNull { it.contains(lat, lng) } ?: throw TariffError("KEIN_TARIFGEBIET", "Kein Tarifgebiet an diesem Ort")
        val psa = zone.psa.minByOrNull { Tariffs.distance(lat, lng, it.standort!!.lat, it.standort!!.lng) }
            ?: throw TariffError("KEIN_TARIFGEBIET", "Kein Parkscheinautomat im Tarifgebiet")
        val tarif = tariffs[if (eAuto) psa.etarif else psa.tarif] ?: fail(404, TARIF_NOT_FOUND, "Tarif ${psa.tarif} unbekannt")
        return Place(zone, psa, tarif, eAuto, lat, lng)
    }

    private fun tarifResponse(p: Place, q: Quote, open: Boolean, shortInfo: Boolean = true, longInfo: Boolean = true) = TarifResponseDTO(
        tarifID = p.tarif.id.toString(), isOffenerParkschein = open,
        // an open ticket that runs or ran has its charged minutes so far
        parkDauerInMinuten = if (open && q.end == null) null else q.chargedMinutes,
        absoluteParkDauerInMinuten = q.end?.let { (it.toEpochMilli() - q.start.toEpochMilli() + 59_999) / 60_000 },
        parkStart = Date.from(q.start), parkEnde = q.end?.let { Date.from(it) }, abrechnungsStart = Date.from(q.start),
        hoechstparkdauer = Date.from(q.maxEnd), bewirtschafteteteHoechstparkdauerInMin = q.maxMinutes,
        userLat = p.lat, userLng = p.lng, psaDTO = p.psa,
        formatierterPreisEUR = Tariffs.euro(q.cents) + " €", betragEUR = q.cents / 100.0, nichtBewirtschafteteZeiten = q.free,
        tarifInfoComplete = if (longInfo) Tariffs.info(p.tarif, p.eAuto, true, q.start) else null,
        tarifInfoShort = if (shortInfo) Tariffs.info(p.tarif, p.eAuto, false, q.start) else null,
        parkingTimeInterval = Tariffs.saleInterval(p.tarif, q.start), systemTimeInMillis = now().toEpochMilli(),
        neighbouringDifferentPrices = zones.filter { it !== p.zone }.flatMap { it.psa }
            .any { it.tarif != p.psa.tarif && Tariffs.distance(p.lat, p.lng, it.standort!!.lat, it.standort!!.lng) < 300 },
        anwohnerparken = p.zone.anwohnerparken
    )

    /** tarif/resolve (open or a duration in charged minutes) and tarif/resolveFixWithEndTime (endTime set). */
    private fun resolve(c: Call, endTime: Long?): TarifResponseDTO {
        val p = place(c.d("userLat"), c.d("userLng"), c.q("eAuto") == "true")
        val open = endTime == null && c.q("isOffenerParkschein") == "true"
        val start = now()
        if (endTime != null && endTime <= start.toEpochMilli()) fail(400, INVALID_START_OR_END, "Endzeit liegt nicht in der Zukunft")
        val q = when {
            endTime != null -> Tariffs.quote(p.tarif, start, p.eAuto, end = Instant.ofEpochMilli(endTime))
            open -> Tariffs.quote(p.tarif, start, p.eAuto)
            else -> Tariffs.quote(p.tarif, start, p.eAuto, chargedMinutes = c.q("parkDauerInMin")?.toLongOrNull() ?: 0)
        }
        return tarifResponse(p, q, open, c.q("withShortTarifInfo") != "false", c.q("withLongTarifInfo") != "false")
    }

    // --- purchase: preauthorize, pay at the payment stand-in, confirm with its token ---

    private fun preauthorize(account: Account, request: TicketPreAuthorizeRequest): TicketPreAuthorizeResponse {
        checkBuyer(account)
        val kfz = vehicleOf(account, request.kfz)
        refresh(account)
        if (account.active() != null) fail(409, ACTIVE_PARKSCHEIN_FOUND, "Es läuft bereits ein Parkschein")
        val open = request.isOpenTicket
        val minutes = request.parkDauerInMinutes
        if (!open && (minutes == null || minutes <= 0)) fail(400, VALIDATION_ERROR, "Parkdauer fehlt", mapOf("parkDauerInMinutes" to "Pflichtfeld"))
        val p = place(request.userLat, request.userLng, kfz.elektroAuto)
        val start = now()
        val q = if (open) Tariffs.quote(p.tarif, start, p.eAuto) else Tariffs.quote(p.tarif, start, p.eAuto, chargedMinutes = minutes)
        // an open ticket is authorized up to its maximum duration
        val cents = if (open) Tariffs.priceCents(p.tarif, q.maxMinutes, p.eAuto) else q.cents
        val pending = Pending(UUID.randomUUID().toString(), UUID.randomUUID().toString(), p, kfz, open, minutes,
            payment.openSession(account.user.email!!, account.user.forename, account.user.lastname))
        account.pending[pending.token] = pending
        return TicketPreAuthorizeResponse(open, pending.uuid, start.toEpochMilli(), q.end?.toEpochMilli(),
            Tariffs.euro(cents) + " €", cents / 100.0, copy(kfz), p.psa, pending.token, PaymentSessionResponse(pending.paymentSession))
    }

    private fun confirm(account: Account, request: TicketPurchaseRequest): TicketPurchaseResponse {
        val pending = account.pending[request.preAutorizationToken ?: ""]
            ?: fail(403, PURCHASE_SECURITY_EXCEPTION, "Unbekannte Vorautorisierung")
        if (!payment.redeem(request.paymentToken, pending.paymentSession, pending.token)) {
            fail(403, PURCHASE_SECURITY_EXCEPTION, "Zahlung nicht autorisiert")
        }
        account.pending.remove(pending.token)
        refresh(account)
        if (account.active() != null) fail(409, ACTIVE_PARKSCHEIN_FOUND, "Es läuft bereits ein Parkschein")
        val p = pending.place
        val start = now()
        val q = if (pending.open) Tariffs.quote(p.tarif, start, p.eAuto) else Tariffs.quote(p.tarif, start, p.eAuto, chargedMinutes = pending.minutes)
        val position = standort(p.lat, p.lng)
        val dto = ParkscheinDTO(p.tarif.id.toString(), pending.uuid, "HP-%06d".format(nextTicket++), ParkscheinDTO.Status.ACTIVE,
            Date.from(start), q.end?.let { Date.from(it) }, Tariffs.euro(q.cents), p.psa.nummer, p.psa.beschreibung, p.psa.mandant,
            p.eAuto, pending.kfz.name, pending.kfz.kennzeichen, position, pending.open, true, Tariffs.info(p.tarif, p.eAuto, false, start))
        val ticket = Ticket(dto, p, copy(pending.kfz), tarifResponse(p, q, pending.open))
        account.tickets.add(0, ticket)
        return TicketPurchaseResponse(pending.open, false, null, dto.backofficeid, copy(pending.kfz), p.psa, position, ticket.tarif, dto)
    }

    // --- tickets ---

    /** Ends tickets that ran out: a fixed one at its end, an open one at its maximum duration. */
    private fun refresh(account: Account) {
        val now = now()
        account.tickets.filter { it.dto.status == ParkscheinDTO.Status.ACTIVE }.forEach { t ->
            val end = t.dto.end?.toInstant() ?: t.tarif.hoechstparkdauer!!.toInstant()
            if (!now.isBefore(end)) {
                if (t.dto.isOpen) price(t, end)
                t.dto.status = ParkscheinDTO.Status.FINISHED_AUTOMATICALLY
            }
        }
    }

    /** Prices the ticket's time up to `end` and ends it there. */
    private fun price(t: Ticket, end: Instant): Quote {
        val start = t.dto.start!!.toInstant()
        val q = Tariffs.quote(t.place.tarif, start, t.place.eAuto, end = maxOf(end, start.plusMillis(1)), capped = true)
        t.dto.end = Date.from(end)
        t.dto.price = Tariffs.euro(q.cents)
        t.tarif = tarifResponse(t.place, q, t.dto.isOpen)
        return q
    }

    private fun current(t: Ticket): CurrentParkscheinResponse {
        val tarif = if (t.dto.isOpen && t.dto.status == ParkscheinDTO.Status.ACTIVE) {
            tarifResponse(t.place, Tariffs.quote(t.place.tarif, t.dto.start!!.toInstant(), t.place.eAuto, end = now(), capped = true), true)
        } else t.tarif
        return CurrentParkscheinResponse(t.dto, copy(t.kfz)).apply { tarifResponse = tarif }
    }

    private fun activeTicket(account: Account): Ticket {
        refresh(account)
        return account.active() ?: fail(404, PARKSCHEIN_NO_ACTIVE_FOUND, "Kein aktiver Parkschein")
    }

    private fun active(account: Account): CurrentParkscheinResponse {
        refresh(account)
        return account.active()?.let { current(it) } ?: CurrentParkscheinResponse()
    }

    private fun latest(account: Account): CurrentParkscheinResponse {
        refresh(account)
        return current(account.tickets.firstOrNull() ?: fail(404, NO_PARKSCHEINE_FOUND, "Keine Parkscheine"))
    }

    private fun stop(account: Account): ParkscheinStopResultDTO {
        val t = activeTicket(account)
        val q = price(t, now())
        t.dto.status = ParkscheinDTO.Status.FINISHED_MANUALLY
        return ParkscheinStopResultDTO(q.chargedMinutes > 0, t.dto)
    }

    private fun tickets(account: Account, page: Int, itemsPerPage: Int): ParkscheinResponse {
        if (page < 0 || itemsPerPage <= 0) fail(400, VALIDATION_ERROR, "Ungültige Seite")
        refresh(account)
        val all = account.tickets.map { it.dto }
        return ParkscheinResponse(all.drop(page * itemsPerPage).take(itemsPerPage), (all.size + itemsPerPage - 1) / itemsPerPage, all.size.toLong())
    }

    private fun veto(account: Account, id: String, request: VetoRequest): Any? {
        val t = account.tickets.firstOrNull { it.dto.uuid == id || it.dto.backofficeid == id }
            ?: fail(404, PARKSCHEINE_INVALID_ID, "Kein Parkschein $id")
        if (request.aktenzeichen.isNullOrBlank()) fail(400, VALIDATION_ERROR, "Aktenzeichen fehlt", mapOf("aktenzeichen" to "Pflichtfeld"))
        t.vetoes.add(request)
        return null
    }

    // --- push and reminders ---

    /** The push tokens the account's devices registered, and the reminder of its active ticket (tests read them). */
    @Synchronized fun pushTokens(username: String): List<String?> = accounts.getValue(username).devices.map { it.deviceToken }
    @Synchronized fun reminder(username: String): Long? = accounts.getValue(username).active()?.reminder

    /** The fence events the account reported: "enter|exit <geofenceID> <ticket uuid> <time>". */
    @Synchronized fun fences(username: String): List<String> = accounts.getValue(username).fences.toList()

    private fun register(account: Account, request: RegisterDeviceRequest): RegisterDeviceRequest {
        if (request.deviceToken.isNullOrBlank() || request.platformType.isNullOrBlank()) fail(400, VALIDATION_ERROR, "Gerät unvollständig")
        account.devices.add(request)
        return request
    }

    /** A reminder may be set from a minute from now until a minute before the ticket ends. */
    private fun constraints(t: Ticket): ParkscheinReminderConstraints {
        val end = t.dto.end?.toInstant() ?: t.tarif.hoechstparkdauer!!.toInstant()
        return ParkscheinReminderConstraints(Date.from(now().plusSeconds(60)), Date.from(end.minusSeconds(60)))
    }

    private fun reminder(account: Account, request: ParkscheinReminderFixTime): ParkscheinDTO {
        val t = activeTicket(account)
        if (t.reminder?.let { it <= now().toEpochMilli() } == true) fail(400, NOTIFICATION_ALREADY_FIRED, "Erinnerung bereits ausgelöst")
        val c = constraints(t)
        val at = request.reminder
        if (at == null || at < c.minimumReminderTime!!.time || at > c.maximumReminderTime!!.time) {
            fail(400, NOTIFICATION_INVALID_TIME_RANGE, "Erinnerung außerhalb der Parkzeit")
        }
        t.reminder = at
        return t.dto
    }

    // --- places ---

    private fun near(lat: Double, lng: Double, meters: Double) = zones.flatMap { it.psa }
        .map { it to Tariffs.distance(lat, lng, it.standort!!.lat, it.standort!!.lng) }
        .filter { it.second <= meters }.sortedBy { it.second }.map { it.first }

    private fun searchPsa(q: String) = zones.flatMap { it.psa }.filter { p ->
        listOf(p.nummer, p.beschreibung, p.standort?.strasse).any { it?.contains(q.trim(), ignoreCase = true) == true }
    }

    private fun searchAddress(q: String, lat: Double?, lng: Double?): List<SearchStandort> {
        val words = q.lowercase().split(Regex("[\\s,]+")).filter { it.isNotEmpty() }
        val found = addresses.filter { a -> "${a.strasse} ${a.hausnummer} ${a.plz} ${a.ort}".lowercase().let { text -> words.all { it in text } } }
        return if (lat != null && lng != null) found.sortedBy { Tariffs.distance(lat, lng, it.lat, it.lng) } else found
    }

    private fun nearestAddress(lat: Double, lng: Double, meters: Double) =
        addresses.map { it to Tariffs.distance(lat, lng, it.lat, it.lng) }.filter { it.second <= meters }.minByOrNull { it.second }?.first

    private fun standort(lat: Double, lng: Double) = nearestAddress(lat, lng, 250.0).let {
        StandortDTO(lat, lng, it?.strasse, it?.hausnummer, it?.plz, it?.ort)
    }

    private fun reverse(lat: Double, lng: Double): ReverseResponse {
        val address = nearestAddress(lat, lng, 250.0)
        val zone = zones.firstOrNull { it.contains(lat, lng) }
        return ReverseResponse(address?.strasse, address?.hausnummer, address?.plz, address?.ort, near(lat, lng, 500.0).firstOrNull(),
            zone?.let { ParkseiteDTO(it.id, it.psa, it.geojson()) })
    }

    private fun fence(c: Call, direction: String): Any? {
        val request = c.read(GeoFenceRequest::class.java)
        if (request.geofenceID.isNullOrBlank()) fail(400, VALIDATION_ERROR, "geofenceID fehlt")
        (c.accountOrNull()?.fences ?: anonymousFences).add("$direction ${request.geofenceID} ${request.parkscheinUUID ?: ""} ${now()}")
        return null
    }

    // --- start-up data ---

    private fun popups() = data["popups"].map { mapper.convertValue(it, PopupDataDTO::class.java) }

    private fun status(c: Call): MobileClientStatusResponse {
        val client = data["mobileClient"]
        val version = c.q("version")?.toLongOrNull() ?: 0
        val account = c.accountOrNull()
        return MobileClientStatusResponse(
            validSession = c.session == null || account != null,
            forceUpdateInDays = daysToForceUpdate ?: if (version < client["minVersionCode"].asLong()) client["forceUpdateInDays"].asInt() else -1,
            unconfirmedAgbs = if (account != null && !account.agb) listOf(AgbDTO.HANDYPARKEN, AgbDTO.HANDYPARKEN_PAYMENT) else emptyList(),
            remoteConfigs = client["remoteConfigs"].fields().asSequence().associate { it.key to it.value.asText() }
        )
    }

    companion object {
        const val SESSION_HEADER = "swm_hp_authorization"
        private val BERLIN: ZoneId = ZoneId.of("Europe/Berlin")
    }
}
