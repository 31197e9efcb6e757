// Stand-in for the Supabase service (auth, PostgREST, storage, functions) used by tests and the start: the PostgREST part (/rest/v1).
package stubs.supabase

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put
import java.util.UUID

private typealias Row = LinkedHashMap<String, JsonElement>

/**
 * A table: its columns, the column row-level security compares with the caller's id, unique keys
 * (primary key first), NOT NULL columns, whether clients may write it, and column defaults.
 */
private class TableSpec(
    val name: String,
    val columns: List<String>,
    val owner: String,
    val keys: List<List<String>>,
    val notNull: Set<String>,
    val clientWritable: Boolean,
    val defaults: (userId: String, now: String) -> Map<String, JsonElement>,
)

private class Filter(val column: String, val negate: Boolean, val operator: String, val value: String)

/** PostgREST over in-memory tables; each user sees and changes only its own rows. */
internal class StandInRest(private val server: SupabaseStandInServer) {
    private val specs = listOf(
        TableSpec(
            "todos", listOf("id", "user_id", "title", "completed", "sort_order", "created_at"), "user_id",
            listOf(listOf("id")), setOf("id", "user_id", "title", "completed", "sort_order", "created_at"), true,
        ) { userId, now ->
            mapOf("id" to uuid(), "user_id" to JsonPrimitive(userId), "completed" to JsonPrimitive(false),
                "sort_order" to JsonPrimitive(0), "created_at" to JsonPrimitive(now))
        },
        TableSpec(
            "profiles", listOf("id", "full_name", "bio", "phone", "location", "avatar_url", "updated_at"), "id",
            listOf(listOf("id")), setOf("id"), true,
        ) { userId, now -> mapOf("id" to JsonPrimitive(userId), "updated_at" to JsonPrimitive(now)) },
        TableSpec(
            "device_tokens", listOf("id", "user_id", "token", "platform", "provider", "created_at", "updated_at"), "user_id",
            listOf(listOf("id"), listOf("user_id", "token")), setOf("id", "user_id", "token", "platform", "provider"), true,
        ) { userId, now ->
            mapOf("id" to uuid(), "user_id" to JsonPrimitive(userId), "platform" to JsonPrimitive("android"),
                "provider" to JsonPrimitive("fcm"), "created_at" to JsonPrimitive(now), "updated_at" to JsonPrimitive(now))
        },
        TableSpec(
            "subscriptions",
            listOf("id", "user_id", "product_id", "product_type", "provider", "customer_id", "subscription_id", "status",
                "last_order_no", "last_paid_at", "trial_start", "period_start", "period_end", "trial_end", "cancel_at",
                "canceled_at", "created_at", "updated_at"),
            "user_id", listOf(listOf("id")), setOf("id", "user_id", "product_id", "period_end"), false,
        ) { userId, now ->
            mapOf("id" to uuid(), "user_id" to JsonPrimitive(userId), "created_at" to JsonPrimitive(now),
                "updated_at" to JsonPrimitive(now))
        },
    ).associateBy { it.name }
    private val tables = specs.keys.associateWith { mutableListOf<Row>() }

    fun handle(call: Call, path: List<String>): Reply {
        if (path.firstOrNull() == "rpc") {
            // Every /rpc path fails as an unknown function because no database functions exist
            // here, whereas PostgREST would run the named function.
            pgFail(404, "PGRST202", "Could not find the function public.${path.getOrNull(1)} without parameters in the schema cache")
        }
        val spec = specs[path.singleOrNull()]
            ?: pgFail(404, "PGRST205", "Could not find the table 'public.${path.joinToString("/")}' in the schema cache")
        val bearer = server.auth.identify(call)
        bearer.error?.let { pgFail(401, "PGRST301", it) }
        val userId = bearer.user?.id
        val prefer = call.header("Prefer").orEmpty().split(',').map(String::trim).filter(String::isNotEmpty).toSet()
        return when (call.method) {
            "GET", "HEAD" -> select(call, spec, userId, prefer)
            "POST" -> insert(call, spec, userId, prefer)
            "PATCH" -> update(call, spec, userId, prefer)
            "DELETE" -> delete(call, spec, userId, prefer)
            else -> pgFail(405, "PGRST117", "Unsupported HTTP method: ${call.method}")
        }
    }

    /** The profile row a sign-up trigger would make, from the new user's metadata. */
    fun createProfile(user: StandInUser) {
        val spec = specs.getValue("profiles")
        val row = newRow(spec, user.id)
        row["full_name"] = user.userMetadata["full_name"] ?: user.userMetadata["name"] ?: JsonNull
        row["avatar_url"] = user.userMetadata["avatar_url"] ?: user.userMetadata["picture"] ?: JsonNull
        tables.getValue("profiles") += row
    }

    fun deviceTokensOf(userId: String): List<String> =
        tables.getValue("device_tokens").filter { it["user_id"].text() == userId }.mapNotNull { it["token"].text() }

    fun allRows(table: String): List<JsonObject> = tables[table]?.map { JsonObject(LinkedHashMap(it)) }
        ?: throw IllegalArgumentException("No table $table")

    fun addRow(table: String, userId: String, values: JsonObject): JsonObject {
        val spec = specs.getValue(table)
        values.keys.forEach { requireBodyColumn(spec, it) }
        val row = newRow(spec, userId)
        row.putAll(values)
        row["user_id"] = JsonPrimitive(userId)
        checkRow(spec, row, userId)
        checkUnique(spec, tables.getValue(table), row)
        tables.getValue(table) += row
        return JsonObject(LinkedHashMap(row))
    }

    private fun select(call: Call, spec: TableSpec, userId: String?, prefer: Set<String>): Reply {
        val filters = filters(call, spec)
        var rows = visible(spec, userId).filter { row -> filters.all { matches(row, it) } }
        call.param("order")?.let { rows = rows.sortedWith(ordering(spec, it)) }
        val total = rows.size
        // Paging comes only from the limit and offset query parameters; a Range request header,
        // which PostgREST also honours, is ignored.
        val offset = call.param("offset")?.toIntOrNull() ?: 0
        val limit = call.param("limit")?.toIntOrNull() ?: Int.MAX_VALUE
        rows = rows.drop(offset).take(limit)
        // Only Prefer count=exact fills the total in Content-Range; count=planned and
        // count=estimated, which PostgREST also accepts, leave it as *.
        return respond(call, spec, rows, 200, offset, total.takeIf { "count=exact" in prefer })
    }

    private fun insert(call: Call, spec: TableSpec, userId: String?, prefer: Set<String>): Reply {
        if (userId == null) pgFail(401, "42501", "new row violates row-level security policy for table \"${spec.name}\"")
        if (!spec.clientWritable) pgFail(403, "42501", "new row violates row-level security policy for table \"${spec.name}\"")
        val objects = when (val payload = call.json()) {
            is JsonArray -> payload.map { it as? JsonObject ?: pgFail(400, "PGRST102", "All object keys must match") }
            is JsonObject -> listOf(payload)
            else -> pgFail(400, "PGRST102", "Empty or invalid json")
        }
        val specified = call.param("columns")?.split(',')?.map(String::trim)?.filter(String::isNotEmpty)
            ?: objects.flatMap { it.keys }.distinct()
        specified.forEach { requireBodyColumn(spec, it) }
        val resolution = prefer.firstOrNull { it.startsWith("resolution=") }?.substringAfter('=')
        val target = call.param("on_conflict")?.split(',')?.map(String::trim) ?: spec.keys.first()
        if (resolution != null && spec.keys.none { it.toSet() == target.toSet() }) {
            pgFail(400, "42P10", "there is no unique or exclusion constraint matching the ON CONFLICT specification")
        }
        val working = tables.getValue(spec.name).mapTo(mutableListOf()) { Row(it) }
        val written = mutableListOf<Row>()
        for (payload in objects) {
            val defaults = spec.defaults(userId, server.pgNow())
            val row = Row()
            for (column in spec.columns) {
                row[column] = when {
                    column in specified && payload.containsKey(column) -> payload.getValue(column)
                    column in specified && "missing=default" !in prefer -> JsonNull
                    else -> defaults[column] ?: JsonNull
                }
            }
            checkRow(spec, row, userId)
            val existing = if (resolution == null) null else working.firstOrNull { old -> target.all { old[it].text() != null && old[it].text() == row[it].text() } }
            if (existing == null) {
                checkUnique(spec, working, row)
                working += row
                written += row
                continue
            }
            if (existing[spec.owner].text() != userId) {
                pgFail(403, "42501", "new row violates row-level security policy (USING expression) for table \"${spec.name}\"")
            }
            if (resolution == "ignore-duplicates") continue
            specified.forEach { existing[it] = row.getValue(it) }
            checkRow(spec, existing, userId)
            checkUnique(spec, working, existing)
            written += existing
        }
        commit(spec, working)
        return if (prefer.any { it.startsWith("return=representation") }) respond(call, spec, written, 201, 0, null) else Reply(201)
    }

    private fun update(call: Call, spec: TableSpec, userId: String?, prefer: Set<String>): Reply {
        val patch = call.json() as? JsonObject ?: pgFail(400, "PGRST102", "Empty or invalid json")
        patch.keys.forEach { requireBodyColumn(spec, it) }
        val filters = filters(call, spec)
        if (filters.isEmpty()) pgFail(400, "21000", "UPDATE requires a WHERE clause")
        val working = tables.getValue(spec.name).mapTo(mutableListOf()) { Row(it) }
        val changed = if (!spec.clientWritable) emptyList() else working.filter { row ->
            row[spec.owner].text() == userId && userId != null && filters.all { matches(row, it) }
        }
        for (row in changed) {
            row.putAll(patch)
            checkRow(spec, row, userId)
            checkUnique(spec, working, row)
        }
        commit(spec, working)
        return if (prefer.any { it.startsWith("return=representation") }) respond(call, spec, changed, 200, 0, null) else Reply(204)
    }

    private fun delete(call: Call, spec: TableSpec, userId: String?, prefer: Set<String>): Reply {
        val filters = filters(call, spec)
        if (filters.isEmpty()) pgFail(400, "21000", "DELETE requires a WHERE clause")
        val table = tables.getValue(spec.name)
        val removed = if (!spec.clientWritable) emptyList() else table.filter { row ->
            row[spec.owner].text() == userId && userId != null && filters.all { matches(row, it) }
        }
        table.removeAll { row -> removed.any { it === row } }
        return if (prefer.any { it.startsWith("return=representation") }) respond(call, spec, removed, 200, 0, null) else Reply(204)
    }

    private fun respond(call: Call, spec: TableSpec, rows: List<Row>, status: Int, offset: Int, total: Int?): Reply {
        // The select list takes only plain column names and *; aliases, casts, JSON paths and
        // embedded resources, all accepted by PostgREST, are refused as unknown columns.
        val columns = call.param("select")?.split(',')?.map(String::trim)?.filter(String::isNotEmpty)
            ?.flatMap { if (it == "*") spec.columns else listOf(requireColumn(spec, it)) }
            ?: spec.columns
        val projected = rows.map { row -> JsonObject(columns.associateWith { row[it] ?: JsonNull }) }
        val range = (if (rows.isEmpty()) "*" else "$offset-${offset + rows.size - 1}") + "/" + (total?.toString() ?: "*")
        val headers = mapOf("Content-Range" to range)
        if (call.header("Accept")?.contains("application/vnd.pgrst.object+json") == true) {
            if (projected.size != 1) fail(406, pgError("PGRST116", "JSON object requested, multiple (or no) rows returned",
                "The result contains ${projected.size} rows"))
            return jsonReply(status, projected.single(), headers)
        }
        return jsonReply(status, JsonArray(projected), headers)
    }

    private fun visible(spec: TableSpec, userId: String?): List<Row> =
        if (userId == null) emptyList() else tables.getValue(spec.name).filter { it[spec.owner].text() == userId }

    private fun commit(spec: TableSpec, rows: List<Row>) {
        val table = tables.getValue(spec.name)
        table.clear()
        table.addAll(rows)
    }

    private fun newRow(spec: TableSpec, userId: String): Row {
        val defaults = spec.defaults(userId, server.pgNow())
        return spec.columns.associateWithTo(Row()) { defaults[it] ?: JsonNull }
    }

    /** Row-level security WITH CHECK and NOT NULL constraints. */
    private fun checkRow(spec: TableSpec, row: Row, userId: String?) {
        if (row[spec.owner].text() != userId) pgFail(403, "42501", "new row violates row-level security policy for table \"${spec.name}\"")
        spec.notNull.firstOrNull { row[it] == null || row[it] is JsonNull }?.let {
            pgFail(400, "23502", "null value in column \"$it\" of relation \"${spec.name}\" violates not-null constraint")
        }
    }

    private fun checkUnique(spec: TableSpec, rows: List<Row>, row: Row) {
        spec.keys.forEachIndexed { index, key ->
            val clash = rows.any { other -> other !== row && key.all { other[it].text() != null && other[it].text() == row[it].text() } }
            if (clash) {
                val constraint = if (index == 0) "${spec.name}_pkey" else "${spec.name}_${key.joinToString("_")}_key"
                fail(409, pgError("23505", "duplicate key value violates unique constraint \"$constraint\"",
                    "Key (${key.joinToString(", ")})=(${key.joinToString(", ") { row[it].text().orEmpty() }}) already exists."))
            }
        }
    }

    private fun filters(call: Call, spec: TableSpec): List<Filter> = call.query.filter { it.first !in RESERVED }.map { (column, expression) ->
        if (column == "or" || column == "and") pgFail(400, "PGRST100", "Logical filters are not supported by this stand-in")
        requireColumn(spec, column)
        val negate = expression.startsWith("not.")
        val rest = expression.removePrefix("not.")
        val operator = rest.substringBefore('.', "")
        if (operator !in OPERATORS) pgFail(400, "PGRST100", "\"failed to parse filter ($expression)\"")
        Filter(column, negate, operator, rest.substringAfter('.'))
    }

    private fun matches(row: Row, filter: Filter): Boolean {
        val cell = row[filter.column] ?: JsonNull
        val result = if (filter.operator == "is") {
            // is.unknown, which PostgREST accepts, is refused here as a parse failure.
            when (filter.value.lowercase()) {
                "null" -> cell is JsonNull
                "true", "false" -> (cell as? JsonPrimitive)?.booleanOrNull == filter.value.toBoolean()
                else -> pgFail(400, "PGRST100", "\"failed to parse filter (is.${filter.value})\"")
            }
        } else if (cell is JsonNull) {
            return false
        } else {
            when (filter.operator) {
                "eq" -> compare(cell, filter.value) == 0
                "neq" -> compare(cell, filter.value) != 0
                "gt" -> compare(cell, filter.value) > 0
                "gte" -> compare(cell, filter.value) >= 0
                "lt" -> compare(cell, filter.value) < 0
                "lte" -> compare(cell, filter.value) <= 0
                "in" -> listValues(filter.value).any { compare(cell, it) == 0 }
                else -> like(filter.value, filter.operator == "ilike").matches(cell.text().orEmpty())
            }
        }
        return result != filter.negate
    }

    /** Compares a stored value with a filter literal as the column's type would. */
    private fun compare(cell: JsonElement, literal: String): Int {
        val primitive = cell as? JsonPrimitive ?: return cell.toString().compareTo(literal)
        if (!primitive.isString) {
            primitive.booleanOrNull?.let {
                return it.compareTo(literal.toBooleanStrictOrNull() ?: pgFail(400, "22P02", "invalid input syntax for type boolean: \"$literal\""))
            }
            primitive.doubleOrNull?.let {
                return it.compareTo(literal.toDoubleOrNull() ?: pgFail(400, "22P02", "invalid input syntax for type integer: \"$literal\""))
            }
        }
        return primitive.content.compareTo(literal)
    }

    private fun compareCells(left: JsonElement, right: JsonElement): Int {
        val a = left as? JsonPrimitive
        val b = right as? JsonPrimitive
        if (a != null && b != null && !a.isString && !b.isString) {
            val x = a.doubleOrNull
            val y = b.doubleOrNull
            if (x != null && y != null) return x.compareTo(y)
        }
        return left.text().orEmpty().compareTo(right.text().orEmpty())
    }

    /** `col.asc.nullslast,col2.desc` as a comparator (PostgreSQL defaults: nulls last ascending, first descending). */
    private fun ordering(spec: TableSpec, order: String): Comparator<Row> = order.split(',').map { term ->
        val parts = term.trim().split('.')
        val column = requireColumn(spec, parts[0])
        val descending = "desc" in parts
        val nullsFirst = if ("nullsfirst" in parts) true else if ("nullslast" in parts) false else descending
        Comparator<Row> { x, y ->
            val a = x[column] ?: JsonNull
            val b = y[column] ?: JsonNull
            when {
                a is JsonNull && b is JsonNull -> 0
                a is JsonNull -> if (nullsFirst) -1 else 1
                b is JsonNull -> if (nullsFirst) 1 else -1
                else -> compareCells(a, b).let { if (descending) -it else it }
            }
        }
    }.reduce { acc, next -> acc.then(next) }

    /** `(a,b,"c,d")` into its values. */
    private fun listValues(value: String): List<String> {
        val inner = value.trim().removePrefix("(").removeSuffix(")")
        val values = mutableListOf<String>()
        val current = StringBuilder()
        var quoted = false
        var index = 0
        while (index < inner.length) {
            val char = inner[index]
            when {
                char == '\\' && index + 1 < inner.length -> current.append(inner[++index])
                char == '"' -> quoted = !quoted
                char == ',' && !quoted -> values += current.toString().also { current.clear() }
                else -> current.append(char)
            }
            index++
        }
        values += current.toString()
        return values
    }

    // Only * and % act as wildcards; the SQL _ single-character wildcard, which PostgREST passes
    // through to LIKE, is escaped and matched literally.
    private fun like(pattern: String, ignoreCase: Boolean): Regex =
        Regex(pattern.split('*', '%').joinToString(".*") { Regex.escape(it) }, if (ignoreCase) setOf(RegexOption.IGNORE_CASE) else emptySet())

    private fun requireColumn(spec: TableSpec, column: String): String =
        column.takeIf { it in spec.columns } ?: pgFail(400, "42703", "column ${spec.name}.$column does not exist")

    private fun requireBodyColumn(spec: TableSpec, column: String) {
        if (column !in spec.columns) pgFail(400, "PGRST204", "Could not find the '$column' column of '${spec.name}' in the schema cache")
    }

    private fun pgError(code: String, message: String, details: String? = null) = buildJsonObject {
        put("code", code)
        put("details", details)
        put("hint", null as String?)
        put("message", message)
    }

    private fun pgFail(status: Int, code: String, message: String): Nothing = fail(status, pgError(code, message))

    private companion object {
        val RESERVED = setOf("select", "order", "limit", "offset", "columns", "on_conflict", "apikey")
        // Operators outside this set, such as cs, cd, ov, fts or match, which PostgREST supports,
        // are refused as unparsable filters.
        val OPERATORS = setOf("eq", "neq", "gt", "gte", "lt", "lte", "in", "is", "like", "ilike")

        fun uuid() = JsonPrimitive(UUID.randomUUID().toString())
    }
}
