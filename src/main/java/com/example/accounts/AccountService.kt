/*
 * Reads and writes account rows through JdbcTemplate and can seed the table from a bundled CSV
 * resource: loadAccounts decodes the file into Account objects and hands each one to save.
 */
package com.example.accounts

import java.io.BufferedReader
import java.io.FileNotFoundException

import kotlinx.serialization.csv.Csv
import kotlinx.serialization.decodeFromString

import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.stereotype.Service

@Service
class AccountService(val db: JdbcTemplate) {

    /**
     * Runs the query again on every access and caches nothing; columns are read by name.
     */
    val accounts: List<Account> get() = db.query( "select * from accounts") { resultSet, _ ->
        Account(
            resultSet.getLong("accountNumber"),
            resultSet.getDouble("balance"),
            resultSet.getLong("brokerId"),
            resultSet.getLong("customerId"),
            resultSet.getString("owner")
        )
    }

    fun save(account: Account) {
        // Values bind by position, so they must follow the table's column order.
        db.update(
            "insert into accounts values ( ?, ?, ?, ?, ? )",
            account.accountNumber,
            account.balance,
            account.brokerId,
            account.customerId,
            account.owner)
    }

    fun loadAccounts() {
        val stream = this::class.java.getResourceAsStream( "/accounts.csv" )
            ?: throw FileNotFoundException( "Resource not found: /accounts.csv" )
        // hasHeaderRecord makes the first line a header, not an account.
        val accounts = Csv{hasHeaderRecord = true}.decodeFromString<List<Account>>(stream.bufferedReader().use(BufferedReader::readText))
        accounts.forEach { save( it ) }
    }
}
