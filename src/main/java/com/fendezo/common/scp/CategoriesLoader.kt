/*
 * Maps a Unit trigger to repository.b(requestAllTemplates), chained with Schedulers.c().
 * CategoryLoadErrorPrinter is passed to K and CategoriesShowMessage to M. The flag is fixed at
 * construction.
 */
package com.fendezo.common.scp

import unnamed.Publisher2
import io.reactivex.schedulers.Schedulers

internal class CategoriesLoader(
    private val container: ScpTemplateContainer,
    private val requestAllTemplates: Boolean
) :
    (Unit) -> Publisher2<*> {
    override fun invoke(it: Unit): Publisher2<*> {
        return container.repository.b(requestAllTemplates)
            .subscribeOn(Schedulers.io())
            .K(CategoryLoadErrorPrinter::invoke)
            .M(CategoriesShowMessage(container)::invoke)
    }
}
