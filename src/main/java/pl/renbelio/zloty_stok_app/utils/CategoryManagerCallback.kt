package pl.renbelio.zloty_stok_app.utils

import pl.renbelio.zloty_stok_app.models.Category

interface CategoryManagerCallback {
    fun onFinish(array: List<Category>)
}
