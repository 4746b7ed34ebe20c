package com.example.accounts

/**
 * Defaults describe a single page holding five accounts at index zero.
 */
data class AccountPage(val accounts: List<Account>,
                       val limit: Long = 5,
                       val pageIndex: Long = 0,
                       val totalElements: Long = 5,
                       val totalPages: Long = 1)
