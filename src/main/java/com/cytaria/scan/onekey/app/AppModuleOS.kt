/*
 * Builds the Koin dependency graph: each view model gets its constructor argument through get(),
 * the repositories all resolve the single RemoteDataSourceOS, and appModule bundles both modules
 * for startup.
 */
package com.cytaria.scan.onekey.app

import com.cytaria.scan.onekey.repository.FeedbackRepositoryOS
import com.cytaria.scan.onekey.repository.InstallAppRepositoryOS
import com.cytaria.scan.onekey.repository.MainRepositoryOS
import com.cytaria.scan.onekey.repository.datasource.RemoteDataSourceOS
import com.cytaria.scan.onekey.vm.FeedbackViewModelOS
import com.cytaria.scan.onekey.vm.InstallAppViewModelOS
import com.cytaria.scan.onekey.vm.MainViewModelOS

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * 最核心的模块
 */
val viewModelModule = module {
    viewModel {
        // get() resolves the definition whose type matches the constructor parameter, so a
        // matching definition must exist in a loaded module.
        FeedbackViewModelOS(
            get()
        )
    }
    viewModel {
        MainViewModelOS(
            get()
        )
    }
    viewModel {
        InstallAppViewModelOS(
            get()
        )
    }
}

val repositoryModule = module {
    /**
     * createdAtStart = false  是否在启动时就创建 置为false懒加载
     * override = false        是否覆盖修改原有实例对象
     */
    single(createdAtStart = false, override = false) {
        // One lazily created instance, shared by every repository below.
        RemoteDataSourceOS()
    }
    // Being single, one repository instance serves every view model that requests it.
    single(createdAtStart = false, override = false) {
        FeedbackRepositoryOS(
            get()
        )
    }
    single(createdAtStart = false, override = false) {
        MainRepositoryOS(
            get()
        )
    }
    single(createdAtStart = false, override = false) {
        InstallAppRepositoryOS(
            get()
        )
    }
}


// 让 Koin 跟踪模块的列表
val appModule = listOf(viewModelModule, repositoryModule)
