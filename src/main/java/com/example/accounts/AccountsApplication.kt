package com.example.accounts

import org.springframework.boot.autoconfigure.SpringBootApplication

/**
 * Component scanning from this package finds AccountService.
 */
@SpringBootApplication
class AccountsApplication
