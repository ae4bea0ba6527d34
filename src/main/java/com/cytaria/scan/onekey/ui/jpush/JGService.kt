/*
 * Empty subclass of the push library's JCommonService; the library supplies all of its behaviour.
 */
package com.cytaria.scan.onekey.ui.jpush

import cn.jpush.android.service.JCommonService

class JGService : JCommonService()
