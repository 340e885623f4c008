package pl.renbelio.zloty_stok_app.utils

interface DataManagerCallback {
    fun onFinish()
}
