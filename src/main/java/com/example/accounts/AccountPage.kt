package com.example.accounts

/**
 * Defaults describe an empty page at index zero: no accounts in no pages.
 */
data class AccountPage(val accounts: List<Account>,
                       val limit: Long = 5,
                       val pageIndex: Long = 0,
                       val totalElements: Long = 0,
                       val totalPages: Long = 0)
