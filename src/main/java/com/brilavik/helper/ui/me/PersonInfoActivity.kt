/*
 * Shows the stored user profile and lets the user pick a new area or portrait, then sends only the
 * changed fields to the server. Portrait flow: the bottom dialog picks camera or gallery,
 * requestPermission checks access, PathUtils takes or selects a photo, and onActivityResult
 * compresses it. A local "cn.fcw.upload" broadcast brings the path to UploadReceiver, which starts
 * UploadUtils.asyncUpload. Upload callbacks post Messages to TimeHandler, which records uploadPath
 * for updateInfo. The receiver and handler are nested, not inner, classes, so they share state
 * with the activity through companion fields that initView and initData assign.
 */
package com.brilavik.helper.ui.me

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.brilavik.helper.R
import com.brilavik.helper.application.Config
import com.brilavik.helper.application.UserInfo
import com.brilavik.helper.mvp.model.BaseModel
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.GlideUtils
import com.brilavik.helper.utils.PathUtils
import com.brilavik.helper.utils.ToastUtils
import com.brilavik.helper.utils.UploadUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.HashMap

class PersonInfoActivity : BaseActivity(), View.OnClickListener, UploadUtils.IUploadListener, PathUtils.ICompressListener {

    private var dialog: Dialog? = null
    private var uploadReceiver: UploadReceiver? = null
    /**
     * Created in initView; while null, onSuccess and onFail post nothing, because every call on it
     * is a safe call.
     */
    private var handler: PersonInfoActivity.TimeHandler? = null
    /**
     * True selects the camera, false the gallery. It is set before requestPermission and read
     * again in onRequestPermissionsResult, so the choice survives the permission prompt.
     */
    private var IS_TAKE_SELECT = true

    override fun getPresenter() {

    }

    override fun initView() {
        mActivity = this@PersonInfoActivity
        // uploadPath lives in the companion and outlives each instance; clearing it stops a
        // portrait uploaded on an earlier screen from being sent by updateInfo.
        uploadPath = null
        val title_toolbar = findViewById<TextView>(R.id.title_toolbar)
        title_toolbar.text = "个人资料"
        val tv_right_toolbar = findViewById<TextView>(R.id.tv_right_toolbar)
        tv_right_toolbar.text = "保存"
        val rightTV = findViewById<TextView>(R.id.tv_right_toolbar)
        rightTV.setVisibility(View.VISIBLE)
        val rightSaveTV = findViewById<TextView>(R.id.tv_right_toolbar)
        rightSaveTV.setOnClickListener(this)
        iv = findViewById(R.id.photo_iv);

        val userData = UserInfo.getUserInfo(mContext)
        val personNameTV = findViewById<TextView>(R.id.person_name_tv)
        personNameTV.setText(userData.getHelperName())
        // Only helperSex 1 gets the first label; any other value, including 0, gets the second.
        if (userData.helperSex == 1) {
            val sexTV = findViewById<TextView>(R.id.tv_sex)
            sexTV.setText("男")
        } else {
            val sexTV = findViewById<TextView>(R.id.tv_sex)
            sexTV.setText("女")
        }
        val personPhoneTV = findViewById<TextView>(R.id.person_phone_tv)
        personPhoneTV.setText(userData.getHelperPhone())
        // A null area name leaves the layout's own text in place.
        if (userData.getPccName() != null) {
            val addressTV = findViewById<TextView>(R.id.person_address_tv)
            addressTV.setText(userData.getPccName())
        }
        GlideUtils.showRoundImg(userData.getPortrait(), mContext, iv)
        uploadReceiver = UploadReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("cn.fcw.upload")
        // Unregistered in onDestroy, so broadcasts reach this receiver only while the activity
        // exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver!!, intentFilter)
        // Handler() binds to the Looper of the constructing thread, so results posted through it
        // are handled on that thread.
        handler = TimeHandler(this)
    }

    override fun initData() {
        dialog = DialogUtils.createLoadingDialog(mContext)
        // uploadDialog is a companion lateinit; the non-null assertion makes a null return fail
        // here instead of later in the receiver or handler.
        uploadDialog = DialogUtils.createUploadDialog(mContext, "图片上传中")!!
        photoUtils = PathUtils()
        photoUtils?.setICompressListener(this@PersonInfoActivity)
        uploadUtils = UploadUtils(mContext)
        // uploadCompressImg below is empty, so the upload starts only when UploadReceiver gets the
        // compressed path.
        uploadUtils!!.setUploadListener(this@PersonInfoActivity)
    }

    override fun initClick() {
        val back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener(this@PersonInfoActivity)
        val tv_right_toolbar = findViewById<TextView>(R.id.tv_right_toolbar)
        tv_right_toolbar.setOnClickListener(this@PersonInfoActivity)
        val gender = findViewById<RelativeLayout>(R.id.person_gender_tv)
        gender.setOnClickListener(this@PersonInfoActivity)
        val address = findViewById<RelativeLayout>(R.id.address)
        address.setOnClickListener(this@PersonInfoActivity)
        val choose_img = findViewById<RelativeLayout>(R.id.choose_img)
        choose_img.setOnClickListener(this@PersonInfoActivity)

    }


    override fun initLayout(): Int {
        return R.layout.activity_person_info
    }

    /**
     * Each tap looks the views up again and compares them by identity; back finishes the activity
     * before the other lookups.
     */
    override fun onClick(v: View?) {
        val back = findViewById<ImageView>(R.id.back)
        if (v === back) {
            this@PersonInfoActivity.finish()
            return
        }
        val address = findViewById<RelativeLayout>(R.id.address)
        val choose_img = findViewById<RelativeLayout>(R.id.choose_img)
        val tv_right_toolbar = findViewById<TextView>(R.id.tv_right_toolbar)
        if (v === address) {
            DialogUtils.showAddressDialog(mContext, object : DialogUtils.OnAddressSecletClickListener {
                override fun onCancel() {

                }

                // The chosen code is kept in adCode, which updateInfo sends as areaCode;
                // cancelling leaves the text and code unchanged.
                override fun onAddressChoosed(addressText: String?, adCode: String?) {
                    val addressTV = findViewById<TextView>(R.id.person_address_tv)
                    addressTV.setText(addressText)
                    this@PersonInfoActivity.adCode = adCode
                }
            })
        } else if (v === choose_img) {
            DialogUtils.showBottomDialog(this, object : DialogUtils.OnBottomDialogClickListener {
                override fun onCamera() {
                    IS_TAKE_SELECT = true
                    requestPermission()
                }

                override fun onPhoto() {
                    IS_TAKE_SELECT = false
                    requestPermission()
                }

                override fun onCancleClick() {

                }
            })
        } else if (v === tv_right_toolbar) {
            updateInfo()
        }
    }

    /**
     * The photo action runs at once only when both camera and storage write are granted; otherwise
     * both are requested under Config.PHOTO_CODE, and onRequestPermissionsResult continues.
     */
    fun requestPermission() {
        val cameraPermision = ActivityCompat.checkSelfPermission(this@PersonInfoActivity, Manifest.permission.CAMERA)
        val writePermision = ActivityCompat.checkSelfPermission(this@PersonInfoActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (cameraPermision == PackageManager.PERMISSION_GRANTED && writePermision == PackageManager.PERMISSION_GRANTED) {
            if (IS_TAKE_SELECT) {
                photoUtils?.takePhoto(mContext)
            } else {
                photoUtils?.selectPhoto(mContext)
            }
        } else {
            ActivityCompat.requestPermissions(this@PersonInfoActivity, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Config.PHOTO_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {//相机拍照返回的状态
            // A camera result carries no usable data Intent, so the image path comes from the
            // static PathUtils.sCameraImgPath.
            val cameraPath = PathUtils.sCameraImgPath
            uploadDialog!!.show()
            photoUtils?.compressImg(this@PersonInfoActivity, cameraPath)
        }
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {//相册返回的状态
            // The gallery returns a content Uri, which is turned into a file path before
            // compression.
            val selectPath = data!!.data
            val imgPath = PathUtils.getImageAbsolutePath(this, selectPath)
            uploadDialog!!.show()
            photoUtils?.compressImg(this@PersonInfoActivity, imgPath)
        }
        // Any non-OK result, from either source, closes the upload dialog so it does not stay on
        // screen after a cancel.
        if (resultCode != Activity.RESULT_OK) {//取消拍照或选图
            uploadDialog!!.dismiss()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == Config.PHOTO_CODE) {
            // An empty grant array counts as a refusal, and so does a single denied permission.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                uploadDialog!!.show()
                if (IS_TAKE_SELECT) {
                    photoUtils?.takePhoto(mContext)
                } else {
                    photoUtils?.selectPhoto(mContext)
                }
            } else {
                ToastUtils.showToast(mContext, "稍后会用到相机拍照哦!!!")
            }
        }
    }

    override fun uploadCompressImg(path: String?) {

    }

    /**
     * onFail and onSuccess wrap the result in a Message (what FAIL with the error, or SUCCESS with
     * the path) so TimeHandler handles it on its own thread.
     */
    override fun onFail(error: String?) {
        val msg = handler?.obtainMessage()
        msg?.what = FAIL
        msg?.obj = error
        handler?.sendMessage(msg)
    }

    override fun onSuccess(path: String?) {
        val msg = handler?.obtainMessage()
        msg?.what = SUCCESS
        msg?.obj = path
        handler?.sendMessage(msg)

    }

    /**
     * Sends only what changed: a new area alone gives {areaCode=code}, both changes add portrait
     * too, and no changes return without a request.
     */
    private fun updateInfo() {
        val map = HashMap<String, String>()
        if (isUploadPathSet()) {
            map["portrait"] = uploadPath!!
        }
        if (adCode != null) {
            map["areaCode"] = adCode!!
        }
        if (map.size == 0) {
            return
        } else {
            val dialog = DialogUtils.createLoadingDialog(this)
            dialog.show()
            // The call runs on a new thread and reports on the main thread; the local loading
            // dialog is dismissed on every reply and error.
            ApiServiceManager.getInstance().getApiServices(this).updateHelper(map)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseModel> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(baseBean: BaseModel) {
                            // Success needs result 1 and the exact message "success"; any other
                            // reply shows the server message and keeps the screen open.
                            if (baseBean.getResult() == 1 && baseBean.getMessage() == "success") {
                                dialog.dismiss()
                                ToastUtils.showToast(mContext, "信息修改成功")
                                finish();
                            } else {
                                dialog.dismiss()
                                ToastUtils.showToast(mContext, baseBean.getMessage())
                            }
                        }

                        override fun onError(e: Throwable) {
                            Log.i("HttpLog", "=================Throwable=" + e.toString())
                            dialog.dismiss()
                            ToastUtils.showToast(mContext, e.message)
                        }

                        override fun onComplete() {

                        }
                    })

        }
    }

    /**
     * Pairs with the registration in initView; the null check covers an instance whose initView
     * never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (uploadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver!!)
        }
    }

    /**
     * Reads the extra "type": 0 or missing means no upload and closes the upload dialog; any other
     * value uploads the extra "path" under the key getObjectKey derives from it.
     */
    class UploadReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val bundle = intent?.extras
            val type = bundle?.getInt("type", 0)
            if (type != 0) {
                val path = bundle?.getString("path")
                Log.i("MyLog", "图片上传的路径$path")
                uploadUtils!!.asyncUpload(uploadUtils!!.getObjectKey(path), path)
            } else {
                if (uploadDialog!!.isShowing) {
                    uploadDialog!!.dismiss()
                }
            }
        }
    }

    /**
     * The upload dialog is closed for every message. The result is applied only while the weak
     * reference still holds the activity, so the handler does not keep a finished screen alive.
     */
    class TimeHandler(activity: PersonInfoActivity) : Handler() {

        private val weakReference = WeakReference(activity)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (uploadDialog!!.isShowing) {
                uploadDialog!!.dismiss()
            }
            if (weakReference.get() != null) {
                when (msg?.what) {
                    SUCCESS -> {
                        val path = msg!!.obj as String
                        // Saved for updateInfo, which sends it as portrait on the next save.
                        uploadPath = path
                        Toast.makeText(mActivity, "图像上传成功", Toast.LENGTH_LONG).show()
                        // The server base comes from the system property helper.imgServer, or the
                        // default when unset, and the path is appended as is. A path "a/b.jpg"
                        // becomes base plus "a/b.jpg", so the base needs its trailing slash.
                        val url = System.getProperty("helper.imgServer", "https://img.example/") + path
                        GlideUtils.showRoundImg(url, mActivity, iv)
                    }
                    FAIL -> {
                        Toast.makeText(mActivity, "头像上传失败", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /**
     * Null until an area is chosen; updateInfo sends it only when set.
     */
    var adCode: String? = null
    /**
     * Static state shared with the nested UploadReceiver and TimeHandler, which have no reference
     * to the activity instance; each new activity overwrites it in initView and initData.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var uploadUtils: UploadUtils
        var uploadPath: String? = null
        lateinit var uploadDialog: Dialog
        @SuppressLint("StaticFieldLeak")
        lateinit var mActivity:PersonInfoActivity
        @SuppressLint("StaticFieldLeak")
        lateinit var iv: ImageView
        /**
         * The Message.what codes TimeHandler switches on; any other value is ignored apart from
         * closing the dialog.
         */
        val SUCCESS = 100
        val FAIL = 10

        // true once an uploaded image path has been stored
        private fun isUploadPathSet() = uploadPath != null
    }
    var photoUtils: PathUtils?=null
}
