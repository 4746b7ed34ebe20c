/*
 * Serves a REST API over the accounts held by AccountService. The GET endpoint narrows the
 * service's account list by an optional account number and broker ID, splits the matches into
 * pages of a given size and returns the page at the requested index. The two POST endpoints either
 * load the full account set or save a single account, and turn any exception into a 500 response
 * carrying a text message. The shared pageMap is cleared after each successful save.
 */
package com.example.accounts

import org.slf4j.LoggerFactory
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
class AccountsController(val accountService: AccountService) {

    val pageMap: MutableMap<Int, AccountPage> = LinkedHashMap()

    @GetMapping(value = ["/accounts"])
    fun findAllUsingGET(
        @RequestParam("accountNumber") accountNumber: Long? = null,
        @RequestParam("brokerId") brokerId: Long? = null,
        @RequestParam("pageIndex") pageIndex: Int = 0,
        @RequestParam("limit") limit: Int = 5
    ): AccountPage {
        // The list is read fresh on every request, and filter returns new lists, so narrowing here
        // leaves the service's own list unchanged.
        var accounts = accountService.accounts
        LOG.debug("Retrieved {} accounts from DB", accounts.size)

        if (accountNumber != null) {
            LOG.debug("Account Number is {}", accountNumber)
            accounts = accounts.filter { it.accountNumber == accountNumber }
        }

        if (brokerId != null) {
            LOG.debug("Broker ID is {}", brokerId)
            accounts = accounts.filter { it.brokerId == brokerId }
        }

        // Counted after the filters, so every page reports the number of matching accounts.
        val totalResults = accounts.size.toLong()

        // Pages are built per request so they are not returned for another query
        val pages: MutableMap<Int, AccountPage> = LinkedHashMap()

        // This guard keeps the page count and the take/drop calls from running with a zero or
        // negative size, so such requests fall through to the empty page below.
        if (accounts.isNotEmpty() && limit > 0) {
            LOG.debug("Filtered accounts size is {}", accounts.size)

            // Rounds up so a partial last page counts, for example 12 accounts with a limit of 5
            // gives ceil(2.4) = 3 pages.
            val totalPages = Math.ceil(accounts.size.toDouble() / limit).toInt()
            LOG.debug("Total number of pages: {}", totalPages)
            LOG.debug("Limit: {}", limit)

            for (i in 0 until totalPages) {
                pages[i] = AccountPage(accounts.take(limit), limit.toLong(), pageIndex.toLong(), totalResults, totalPages.toLong())
                // Taking then dropping walks the list in limit-sized slices, so with 12 accounts
                // and a limit of 5 the pages hold 5, 5 and 2.
                accounts = accounts.drop(limit)
            }
        }
        // An index past the last page, such as 3 when there are 3 pages, returns an empty page
        // rather than an error, as do empty results.
        val finalAccounts: AccountPage = pages[pageIndex] ?: AccountPage(emptyList())
        LOG.debug("Final number of accounts with pagination: {}", finalAccounts.accounts.size)
        return finalAccounts
    }

    @PostMapping(value = ["/insert-all-accounts"])
    fun insertAllAccounts(): ResponseEntity<String> {
        return try {
            accountService.loadAccounts()
            ResponseEntity.ok("Successfully inserted all accounts")
        } catch (ex: Exception) {
            // When accounts are already present, the failure is reported as already-loaded data
            // instead of the exception text.
            val errorMessage = if (accountService.accounts.isNotEmpty()) {
                "Failed to insert accounts, data already load"
            } else {
                "Failed to insert accounts: ${ex.message}"
            }

            ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorMessage)
        }
    }

    @PostMapping(value = ["/accounts"])
    fun post(@RequestBody account: Account): ResponseEntity<String> {
        return try {
            accountService.save(account)
            // The clear runs only after save returns, so a failed save leaves pageMap untouched.
            pageMap.clear()
            ResponseEntity.ok("Successfully inserted $account")
        } catch (ex: Exception) {
            ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Failed to insert account: ${ex.message}")
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(AccountsController::class.java)
    }
}
