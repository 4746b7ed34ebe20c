/*
 * Integration tests that drive the accounts HTTP endpoints through MockMvc against the full Spring
 * context and check the stored rows with JSON assertions. A JdbcTemplate empties the accounts
 * table before each test, so every test starts from no rows and can post single accounts or
 * bulk-load the CSV itself.
 */
package com.example.accounts

import org.hamcrest.Matchers.contains
import org.hamcrest.Matchers.startsWith
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.http.MediaType
import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.test.web.servlet.MockMvc
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

@SpringBootTest
@AutoConfigureMockMvc
class AccountsControllerTest(@Autowired val mockMvc: MockMvc, @Autowired val db: JdbcTemplate) {

    /**
     * The same JSON serves as the request body and as the expected list element, so every field
     * must survive the round trip unchanged.
     */
    val account = """{"accountNumber":2001,"balance":10.5,"brokerId":3,"customerId":7,"owner":"Ann Lee"}"""

    @BeforeEach
    fun emptyTable() {
        // The bulk load rejects a second run, so leftover rows from an earlier test would make
        // insert-all fail.
        db.update("delete from accounts")
    }

    fun postAccount() = mockMvc.post("/accounts") {
        contentType = MediaType.APPLICATION_JSON
        content = account
    }

    @Test
    fun `a posted account is listed with every field`() {
        postAccount().andExpect { status { isOk() } }
        mockMvc.get("/accounts").andExpect {
            content { json("""{"accounts":[$account]}""") }
        }
    }

    @Test
    fun `posting an account number twice fails`() {
        // This first post only stores the account; the second post reuses the same accountNumber
        // and must be rejected.
        postAccount()
        postAccount().andExpect {
            status { isInternalServerError() }
            content { string(startsWith("Failed to insert account: ")) }
        }
    }

    @Test
    fun `insert-all-accounts loads accounts csv once`() {
        mockMvc.post("/insert-all-accounts").andExpect {
            status { isOk() }
            content { string("Successfully inserted all accounts") }
        }
        // The third element (index 2) must be account 1003, so this check depends on the order in
        // which accounts are listed.
        mockMvc.get("/accounts") { param("limit", "12") }.andExpect {
            jsonPath("$.accounts.length()") { value(12) }
            jsonPath("$.accounts[2]") { value(mapOf("accountNumber" to 1003, "balance" to 98000.0,
                "brokerId" to 2, "customerId" to 503, "owner" to "Clara Diaz")) }
        }
        mockMvc.post("/insert-all-accounts").andExpect {
            status { isInternalServerError() }
            content { string("Failed to insert accounts, data already load") }
        }
    }

    @Test
    fun `pages count only the matching accounts`() {
        mockMvc.post("/insert-all-accounts")
        mockMvc.get("/accounts") { param("accountNumber", "1003") }.andExpect {
            jsonPath("$.accounts[*].accountNumber") { value(contains(1003)) }
            // Spring's json() matcher compares leniently, so only the listed paging fields are
            // checked here.
            content { json("""{"totalElements":1,"totalPages":1}""") }
        }
        // pageIndex is zero-based: broker 1 has 7 accounts, page 0 holds 4, page 1 holds the other
        // 3, and totalPages is 7/4 rounded up, which is 2.
        mockMvc.get("/accounts?brokerId=1&limit=4&pageIndex=1").andExpect {
            jsonPath("$.accounts[*].accountNumber") { value(contains(1008, 1010, 1012)) }
            content { json("""{"limit":4,"pageIndex":1,"totalElements":7,"totalPages":2}""") }
        }
        mockMvc.get("/accounts") { param("brokerId", "999") }.andExpect {
            // With no matching accounts, totalPages is 0, not 1.
            content { json("""{"accounts":[],"totalElements":0,"totalPages":0}""") }
        }
    }
}
