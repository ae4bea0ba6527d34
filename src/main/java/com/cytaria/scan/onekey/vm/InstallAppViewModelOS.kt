/*
 * A view model that keeps the install-app repository but declares no members of its own.
 */
package com.cytaria.scan.onekey.vm

import com.cytaria.scan.onekey.repository.InstallAppRepositoryOS
import com.cytaria.scan.onekey.vm.base.BaseViewModel

class InstallAppViewModelOS(private val installAppRepository: InstallAppRepositoryOS) : BaseViewModel()
