/*
 * Fetches update information by passing an update request to the remote data source and handing
 * its result straight back to the caller.
 */
package com.cytaria.scan.onekey.repository

import com.cytaria.scan.onekey.bean.UpdateBeanOS
import com.cytaria.scan.onekey.bean.UpdateRequestOS
import com.cytaria.scan.onekey.bean.base.ResultDataOS
import com.cytaria.scan.onekey.repository.datasource.RemoteDataSourceOS

class MainRepositoryOS(
    private val mainDatasource: RemoteDataSourceOS
) {
    /**
     * 更新
     */
    suspend fun getUpdate(request: UpdateRequestOS): ResultDataOS<UpdateBeanOS> {
        // Using also makes the function return the same result object the data source produced.
        return mainDatasource.getUpdateStatu(request).also {
            if (it is ResultDataOS.Success) {
            }

        }
    }


}
