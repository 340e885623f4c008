package pl.renbelio.zloty_stok_app.utils

interface LangManagerCallback {
    fun onFinish(lang: List<String>)
}
