/*
 * Serializable account record, decoded from CSV and stored in the accounts table.
 */
package com.example.accounts

import kotlinx.serialization.Serializable

@Serializable
data class Account(
    val accountNumber: Long,
    val balance: Double,
    val brokerId: Long,
    val customerId: Long,
    val owner: String
)
