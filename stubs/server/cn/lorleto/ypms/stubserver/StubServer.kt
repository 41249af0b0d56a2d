// Stand-in for the app's backend servers, which can't be had: the PMS API (PmsApiService behind
// common/network/HttpService), EOMS (EomsApiService: upload tokens) and UFS (UfsApiService: file
// upload), all on one host at 127.0.0.1, on the JDK's HttpServer. It does their work from the app's
// requests with the data in ypms-stub-data.json (accounts, login types, tenant config, regions,
// brand signs): SMS codes it issues and checks, DingTalk auth codes it issues in DingTalk's place and
// checks, login tokens it issues, checks and drops on logout, device ids, upload tokens, uploaded
// files stored and served back.
// The ID-card OCR (/pos-web/cust/v1/identifyIdCard) is a plain stand-in: no OCR package is served, so
// its fields are derived deterministically from a hash of the uploaded picture.
// Every answer is the envelope {"code":200,"msg":"...","data":...} (HTTP 200); errors carry another code.
// X-Sign is not verified (the app's salts are placeholders).
package cn.lorleto.ypms.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StubServer private constructor(private val http: HttpServer, private val executor: ExecutorService) : Closeable {

    /** A request as received: header names lower-cased, body as UTF-8 text. */
    class RecordedRequest(
        val method: String, val path: String, val query: Map<String, String>,
        val headers: Map<String, List<String>>, val body: String
    ) {
        fun header(name: String): String? = headers[name.lowercase()]?.firstOrNull()
        override fun toString() = "$method $path $query"
    }

    /** An account of the data file; [deviceId] is what PUT /employee/ref/device stored last. */
    class Account(
        val accountType: Int, val accountName: String?, val mobile: String?, val password: String,
        val name: String, val status: String
    ) {
        @Volatile
        var deviceId: String? = null
            internal set
    }

    class UploadedFile(val id: String, val name: String, val contentType: String?, val source: String?, val bytes: ByteArray, val url: String)

    private class ApiError(val code: Int, override val message: String) : Exception(message)

    val url: String = "http://127.0.0.1:${http.address.port}/"

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val data: JsonObject = StubServer::class.java.getResourceAsStream("/$DATA_FILE")
        ?.reader(Charsets.UTF_8)?.use { JsonParser.parseReader(it).asJsonObject }
        ?: error("$DATA_FILE not on the class path")

    val accounts: List<Account> = data.getAsJsonArray("accounts").map { it.asJsonObject }.map {
        Account(
            it.get("accountType").asInt, it.str("accountName"), it.str("mobile")?.let(::normalizeMobile),
            it.get("password").asString.lowercase(), it.str("name") ?: "", it.str("status") ?: "active"
        )
    }
    private val issuedDingTalkCodes = ConcurrentHashMap<String, String>()
    private val brandSigns = data.getAsJsonArray("brandSigns").associate {
        it.asJsonObject.str("sign")!! to mapOf("code" to it.asJsonObject.str("code"), "commonCode" to it.asJsonObject.str("commonCode"))
    }
    private val smsCodes = ConcurrentHashMap<String, String>()
    private val sessions = ConcurrentHashMap<String, Account>()
    private val uploadTokens = ConcurrentHashMap<String, Account>()
    private val files = ConcurrentHashMap<String, UploadedFile>()
    private val recorded = Collections.synchronizedList(ArrayList<RecordedRequest>())

    /** Countdown seconds answered by GET /login/sms/send. */
    private val smsCountdownSeconds: Int = data.get("smsCountdownSeconds")?.asInt ?: 60

    /** The value of GET /service-call-svc/switch/nfc-switch; tests may change it. */
    @Volatile
    var nfcSwitch: Boolean = data.get("nfcSwitch")?.asBoolean ?: true

    // ---- inspection for tests ----
    val requests: List<RecordedRequest> get() = synchronized(recorded) { recorded.toList() }
    fun requests(path: String): List<RecordedRequest> = requests.filter { it.path == path }
    fun lastSmsCode(mobile: String): String? = smsCodes[normalizeMobile(mobile)]
    fun isTokenValid(token: String?): Boolean = token != null && sessions.containsKey(token)
    private fun accountOf(token: String?): Account? = token?.let { sessions[it] }
    fun deviceIdOf(token: String?): String? = accountOf(token)?.deviceId
    fun isUploadTokenValid(token: String?): Boolean = token != null && uploadTokens.containsKey(token)
    val uploads: List<UploadedFile> get() = files.values.toList()

    /** Issues a one-time DingTalk auth code for the person with [mobile], as DingTalk would after authorising. */
    fun issueDingTalkAuthCode(mobile: String): String {
        val code = "DD-" + randomHex(12)
        issuedDingTalkCodes[code] = normalizeMobile(mobile)
        return code
    }

    override fun close() {
        http.stop(0)
        executor.shutdownNow()
    }

    // ---- HTTP ----

    private fun handle(exchange: HttpExchange) {
        try {
            val body = exchange.requestBody.use { it.readBytes() }
            val request = RecordedRequest(
                exchange.requestMethod.uppercase(), exchange.requestURI.path, parseQuery(exchange.requestURI.rawQuery),
                exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.toList() },
                String(body, Charsets.UTF_8)
            )
            recorded.add(request)
            if (request.method == "GET" && request.path.startsWith("/files/")) {
                serveFile(exchange, request.path)
                return
            }
            val route = ROUTES[request.path]
            val (status, envelope) = when {
                route == null -> 404 to envelope(404, "No such endpoint: ${request.path}", null)
                route.first != request.method -> 405 to envelope(405, "Method ${request.method} not allowed", null)
                else -> try {
                    200 to envelope(SUCCESS, "success", route.second(this, request, exchange, body))
                } catch (e: ApiError) {
                    200 to envelope(e.code, e.message, null)
                }
            }
            send(exchange, status, "application/json;charset=utf-8", gson.toJson(envelope).toByteArray(Charsets.UTF_8))
        } catch (e: Exception) {
            runCatching {
                send(exchange, 500, "application/json;charset=utf-8",
                    gson.toJson(envelope(500, "Server error: $e", null)).toByteArray(Charsets.UTF_8))
            }
        } finally {
            exchange.close()
        }
    }

    private fun envelope(code: Int, msg: String, data: Any?) = linkedMapOf("code" to code, "msg" to msg, "data" to data)

    private fun send(exchange: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    private fun serveFile(exchange: HttpExchange, path: String) {
        val segments = path.removePrefix("/files/").split('/', limit = 2)
        val file = files[segments[0]]?.takeIf { segments.size == 2 && it.name == segments[1] }
        if (file == null) send(exchange, 404, "text/plain;charset=utf-8", "Not found".toByteArray())
        else send(exchange, 200, file.contentType ?: "application/octet-stream", file.bytes)
    }

    // ---- PMS: open endpoints ----

    private fun loginTypes(): Any = data.getAsJsonArray("loginTypes")
    private fun tenant(): Any = data.getAsJsonObject("tenant")
    private fun regions(): Any = data.getAsJsonArray("regions")

    private fun sendSms(r: RecordedRequest): Any {
        val mobile = normalizeMobile(r.query["mobile"] ?: throw ApiError(BAD_REQUEST, "mobile is required"))
        if (accounts.none { it.mobile == mobile }) throw ApiError(WRONG_PHONE_NO, "The mobile number is not registered")
        // The code is only kept in memory, where checkSms and lastSmsCode read it, and no text
        // message is sent to the phone, unlike an SMS login server, which delivers the code to the
        // user.
        smsCodes[mobile] = (random.nextInt(900000) + 100000).toString()
        return smsCountdownSeconds
    }

    /** POST /v2/login and /v3/login: {accountType, loginType, username, code}. */
    private fun login(r: RecordedRequest): Any {
        val body = jsonBody(r)
        val accountType = body.int("accountType") ?: throw ApiError(BAD_REQUEST, "accountType is required")
        val loginType = body.int("loginType") ?: throw ApiError(BAD_REQUEST, "loginType is required")
        val username = body.str("username").orEmpty()
        val code = body.str("code").orEmpty()
        val enabled = data.getAsJsonArray("loginTypes").map { it.asJsonObject }
            .any { it.int("accountType") == accountType && it.int("loginType") == loginType }
        if (!enabled) throw ApiError(BAD_REQUEST, "Login type $loginType is not open for account type $accountType")
        val account = when (loginType) {
            LOGIN_DINGTALK, LOGIN_DINGTALK_SCAN_CODE -> dingTalkAccount(code, accountType)
            LOGIN_PHONE_SMS -> checkSms(findAccount(accountType) { it.mobile == normalizeMobile(username) }, username, code)
            LOGIN_PHONE_PASSWORD -> checkPassword(findAccount(accountType) { it.mobile == normalizeMobile(username) }, code)
            else -> checkPassword(findAccount(accountType) { it.accountName != null && it.accountName == username }, code)
        }
        return startSession(account, dingTalk = loginType == LOGIN_DINGTALK || loginType == LOGIN_DINGTALK_SCAN_CODE)
    }

    /** POST /login/sms: {mobile, smsCode}. */
    private fun loginBySms(r: RecordedRequest): Any {
        val body = jsonBody(r)
        val mobile = body.str("mobile") ?: throw ApiError(BAD_REQUEST, "mobile is required")
        val account = accounts.filter { it.mobile == normalizeMobile(mobile) }.minByOrNull { it.accountType }
            ?: throw ApiError(ACCOUNT_NO_REGISTER, "The account is not registered")
        return startSession(checkSms(account, mobile, body.str("smsCode").orEmpty()), dingTalk = false)
    }

    /** GET /login/dingding?code=: the DingTalk scan-code callback. */
    private fun loginByDing(r: RecordedRequest): Any =
        startSession(dingTalkAccount(r.query["code"].orEmpty(), null), dingTalk = true)

    private fun findAccount(accountType: Int, match: (Account) -> Boolean): Account =
        accounts.firstOrNull { it.accountType == accountType && match(it) }
            ?: throw ApiError(ACCOUNT_NO_REGISTER, "The account is not registered")

    private fun checkPassword(account: Account, md5: String): Account {
        if (md5.isEmpty() || !account.password.equals(md5, ignoreCase = true)) throw ApiError(WRONG_PASSWORD, "Wrong account or password")
        return account
    }

    private fun checkSms(account: Account, mobile: String, code: String): Account {
        val key = normalizeMobile(mobile)
        if (code.isEmpty() || smsCodes[key] != code) throw ApiError(WRONG_SMS_CODE, "Wrong or expired verification code")
        smsCodes.remove(key, code)
        return account
    }

    /** Codes from [issueDingTalkAuthCode] work once. */
    private fun dingTalkAccount(authCode: String, accountType: Int?): Account {
        val mobile = issuedDingTalkCodes.remove(authCode)
            ?: throw ApiError(WRONG_AUTH_CODE, "Invalid DingTalk auth code")
        return accounts.filter { it.mobile == mobile && (accountType == null || it.accountType == accountType) }
            .minByOrNull { it.accountType }
            ?: throw ApiError(ACCOUNT_NO_REGISTER, "The DingTalk user has no account")
    }

    private fun startSession(account: Account, dingTalk: Boolean): String {
        when {
            account.status == "disabled" -> throw ApiError(ACCOUNT_NO_REGISTER, "The account is disabled")
            account.status == "unauthorized" -> throw ApiError(ACCOUNT_NO_AUTH, "The account has no access to this app")
            account.status == "dingtalk_exception" && dingTalk -> throw ApiError(ACCOUNT_DING_EXCEPTION, "The DingTalk account is abnormal")
        }
        val token = randomHex(32)
        sessions[token] = account
        return token
    }

    // ---- PMS / EOMS: endpoints behind the login token ----

    private fun authorized(r: RecordedRequest): Account {
        val token = r.header("Authorization")
        if (token.isNullOrEmpty()) throw ApiError(UNAUTHORIZED, "Not logged in")
        return sessions[token] ?: throw ApiError(UNAUTHORIZED, "The login has expired, please log in again")
    }

    private fun logout(r: RecordedRequest): Any? {
        authorized(r)
        sessions.remove(r.header("Authorization"))
        return null
    }

    private fun updateDevice(r: RecordedRequest): Any? {
        val account = authorized(r)
        account.deviceId = jsonBody(r).str("deviceId")
        return null
    }

    private fun brandSign(r: RecordedRequest): Any {
        authorized(r)
        val sign = r.query["sign"].orEmpty()
        return brandSigns[sign] ?: throw ApiError(NOT_FOUND, "Unknown brand code")
    }

    private fun identifyIdCard(r: RecordedRequest, exchange: HttpExchange, body: ByteArray): Any {
        authorized(r)
        val parts = multipart(exchange, body)
        val file = parts.firstOrNull { it.name == "file" }
        if (file == null || file.bytes.isEmpty()) throw ApiError(BAD_REQUEST, "No ID card picture received")
        val front = parts.firstOrNull { it.name == "side" }?.text?.trim() != "false"
        return idCardFields(file.bytes, front)
    }

    /** EOMS GET /file/token?sign=Base64(salt + millis). */
    private fun uploadToken(r: RecordedRequest): Any {
        val account = authorized(r)
        val decoded = r.query["sign"]?.let { sign ->
            runCatching { String(Base64.getMimeDecoder().decode(sign.replace(' ', '+')), Charsets.UTF_8) }.getOrNull()
        }
        val millis = decoded?.let { Regex("""\d{10,}$""").find(it)?.value }
        if (millis == null || decoded.length == millis.length) throw ApiError(BAD_REQUEST, "Invalid sign")
        val token = randomHex(32)
        uploadTokens[token] = account
        return mapOf("token" to token)
    }

    // ---- UFS ----

    private fun upload(r: RecordedRequest, exchange: HttpExchange, body: ByteArray): Any {
        if (!isUploadTokenValid(r.header("token"))) throw ApiError(UNAUTHORIZED, "Invalid upload token")
        val parts = multipart(exchange, body)
        val file = parts.firstOrNull { it.name == "file" && it.filename != null }
            ?: throw ApiError(BAD_REQUEST, "No file received")
        if (file.bytes.isEmpty()) throw ApiError(BAD_REQUEST, "The file is empty")
        val id = randomHex(12)
        val name = file.filename!!.substringAfterLast('/').substringAfterLast('\\').ifEmpty { "file" }
        val fileUrl = url.removeSuffix("/") + URI(null, null, "/files/$id/$name", null).toASCIIString()
        files[id] = UploadedFile(id, name, file.contentType, parts.firstOrNull { it.name == "source" }?.text, file.bytes, fileUrl)
        return mapOf("url" to fileUrl, "name" to name)
    }

    // ---- helpers ----

    private fun multipart(exchange: HttpExchange, body: ByteArray): List<MultipartPart> =
        try {
            Multipart.parse(exchange.requestHeaders.getFirst("Content-Type"), body)
        } catch (e: IllegalArgumentException) {
            throw ApiError(BAD_REQUEST, "Malformed multipart body: ${e.message}")
        }

    private fun jsonBody(r: RecordedRequest): JsonObject =
        runCatching { JsonParser.parseString(r.body).asJsonObject }.getOrNull()
            ?: throw ApiError(BAD_REQUEST, "A JSON object body is required")

    private fun randomHex(bytes: Int): String = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    /** Plain stand-in for ID-card OCR: every field comes from a SHA-256 of the picture, so one picture always gives one result. */
    private fun idCardFields(picture: ByteArray, front: Boolean): Map<String, String?> {
        if (!front) return mapOf("name" to null, "certificateNo" to null, "sex" to null, "birthDate" to null, "address" to null, "ethnicity" to null)
        val h = MessageDigest.getInstance("SHA-256").digest(picture).map { it.toInt() and 0xff }
        val (regionCode, regionName) = ID_REGIONS[h[0] % ID_REGIONS.size]
        val year = 1960 + h[1] % 45
        val month = 1 + h[2] % 12
        val day = 1 + h[3] % 28
        val sequence = "%03d".format((h[4] * 256 + h[5]) % 1000)
        val first17 = regionCode + "%04d%02d%02d".format(year, month, day) + sequence
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val check = "10X98765432"[first17.mapIndexed { i, c -> (c - '0') * weights[i] }.sum() % 11]
        val givenName = GIVEN_NAMES[h[7] % GIVEN_NAMES.size] + if (h[8] % 2 == 0) GIVEN_NAMES[h[9] % GIVEN_NAMES.size] else ""
        return mapOf(
            "name" to SURNAMES[h[6] % SURNAMES.size] + givenName,
            "certificateNo" to first17 + check,
            "sex" to if ((sequence.last() - '0') % 2 == 1) "男" else "女",
            "birthDate" to "%04d-%02d-%02d".format(year, month, day),
            "address" to regionName + STREETS[h[10] % STREETS.size] + "${1 + h[11] % 200}号",
            "ethnicity" to if (h[12] % 10 < 8) "汉" else ETHNICITIES[h[13] % ETHNICITIES.size]
        )
    }

    companion object {
        const val DATA_FILE = "ypms-stub-data.json"

        const val SUCCESS = 200
        const val BAD_REQUEST = 400
        const val UNAUTHORIZED = 401
        const val NOT_FOUND = 404
        const val WRONG_PASSWORD = 32001
        const val WRONG_SMS_CODE = 32002
        const val WRONG_PHONE_NO = 32003
        const val ACCOUNT_NO_REGISTER = 32004
        const val WRONG_AUTH_CODE = 32005
        const val ACCOUNT_NO_AUTH = 32007
        const val ACCOUNT_DING_EXCEPTION = 32008

        private const val LOGIN_DINGTALK = 1
        private const val LOGIN_PHONE_SMS = 2
        private const val LOGIN_PHONE_PASSWORD = 3
        private const val LOGIN_DINGTALK_SCAN_CODE = 5

        private val ROUTES: Map<String, Pair<String, StubServer.(RecordedRequest, HttpExchange, ByteArray) -> Any?>> = mapOf(
            "/login/sms/send" to ("GET" to { r, _, _ -> sendSms(r) }),
            "/v2/login" to ("POST" to { r, _, _ -> login(r) }),
            "/v3/login" to ("POST" to { r, _, _ -> login(r) }),
            "/login/sms" to ("POST" to { r, _, _ -> loginBySms(r) }),
            "/login/dingding" to ("GET" to { r, _, _ -> loginByDing(r) }),
            "/login/types" to ("GET" to { _, _, _ -> loginTypes() }),
            "/open/tenant/base" to ("GET" to { _, _, _ -> tenant() }),
            "/open/dict/regions" to ("GET" to { _, _, _ -> regions() }),
            "/service-call-svc/switch/nfc-switch" to ("GET" to { _, _, _ -> nfcSwitch }),
            "/logout" to ("GET" to { r, _, _ -> logout(r) }),
            "/employee/ref/device" to ("PUT" to { r, _, _ -> updateDevice(r) }),
            "/priceBrand/valid" to ("GET" to { r, _, _ -> brandSign(r) }),
            "/pos-web/cust/v1/identifyIdCard" to ("POST" to { r, e, b -> identifyIdCard(r, e, b) }),
            "/file/token" to ("GET" to { r, _, _ -> uploadToken(r) }),
            "/web/file/v1/upload2AliOss" to ("POST" to { r, e, b -> upload(r, e, b) })
        )

        private val ID_REGIONS = listOf(
            "110101" to "北京市东城区", "310104" to "上海市徐汇区", "440305" to "广东省深圳市南山区",
            "330106" to "浙江省杭州市西湖区", "510107" to "四川省成都市武侯区", "420106" to "湖北省武汉市武昌区"
        )
        private val SURNAMES = listOf("王", "李", "张", "刘", "陈", "杨", "黄", "赵", "吴", "周")
        private val GIVEN_NAMES = listOf("伟", "芳", "娜", "敏", "静", "强", "磊", "洋", "艳", "军", "杰", "涛")
        private val STREETS = listOf("人民路", "解放路", "中山路", "建设路", "和平街", "文化路")
        private val ETHNICITIES = listOf("回", "满", "蒙古", "壮", "藏")

        /** Starts the server on 127.0.0.1; port 0 picks a free one. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): StubServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            val executor = Executors.newCachedThreadPool { runnable -> Thread(runnable, "stub-server").apply { isDaemon = true } }
            http.executor = executor
            val server = StubServer(http, executor)
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }

        /** Runs standalone: `StubServer [port]` (default 8080), prints the url and blocks. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8080)
            println("StubServer listening on ${server.url}")
            CountDownLatch(1).await()
        }

        /** "+86-138...", "+086-138..." and "86-138..." are one mobile: area digits without leading zeros, "-", number digits. */
        fun normalizeMobile(mobile: String): String {
            val area = mobile.substringBefore('-', "").filter(Char::isDigit).trimStart('0')
            val number = mobile.substringAfter('-').filter(Char::isDigit)
            return if (area.isEmpty()) number else "$area-$number"
        }

        private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

        private fun JsonObject.str(key: String): String? = get(key)?.takeUnless(JsonElement::isJsonNull)?.asString
        private fun JsonObject.int(key: String): Int? = runCatching { get(key)?.takeUnless(JsonElement::isJsonNull)?.asInt }.getOrNull()
    }
}
