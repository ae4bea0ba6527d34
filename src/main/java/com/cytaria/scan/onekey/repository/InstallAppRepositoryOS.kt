/*
 * Only stores a remote data source and declares no methods.
 */
package com.cytaria.scan.onekey.repository

import com.cytaria.scan.onekey.repository.datasource.RemoteDataSourceOS

class InstallAppRepositoryOS(
    private val remoteDataSource: RemoteDataSourceOS
)
