/*
 * Collects identity details for real-name verification (name, ID number, sex, political status,
 * address) and photos of both sides of the ID card, then submits them to the confirm API. Tapping
 * a card slot sets IS_FACE and opens a camera or gallery chooser through PathUtils.
 * onActivityResult resolves the image path, records the object key in faceKeys when it is for the
 * front side, and starts an UploadUtils async upload. Upload callbacks store the key in cardZm or
 * cardFm and post a message to TimeHandler, which shows a toast and the image through the static
 * views. initView must run before any upload, since it creates the uploader and the handler.
 */
package com.brilavik.helper.ui.me

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brilavik.helper.R
import com.brilavik.helper.application.Config
import com.brilavik.helper.bean.RenZhengBean
import com.brilavik.helper.retrofit.ApiServiceManager
import com.brilavik.helper.ui.base.BaseActivity
import com.brilavik.helper.utils.DialogUtils
import com.brilavik.helper.utils.GlideUtils
import com.brilavik.helper.utils.PathUtils
import com.brilavik.helper.utils.RegUtils
import com.brilavik.helper.utils.ToastUtils
import com.brilavik.helper.utils.UploadUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.Collections

class CertificationActivity : BaseActivity(), View.OnClickListener, UploadUtils.IUploadListener {

    /**
     * Loading dialog built in initData; submission creates and shows its own dialog on each call.
     */
    private var dialog: Dialog? = null
    private var photoUtils: PathUtils? = null
    private var uploadUtils: UploadUtils? = null
    /**
     * Holds only the camera photo path; the gallery path stays local to onActivityResult.
     */
    private var uploadPath: String = ""
    /**
     * Created in initView; while it is null, the ?. calls in the upload callbacks post nothing.
     */
    private var mHandler: TimeHandler?=null
    /**
     * Object key of the front-side upload, set in onSuccess; certification refuses to submit while
     * it is empty.
     */
    private var cardZm = ""
    /**
     * Object key of the back-side upload, filled and checked the same way as cardZm.
     */
    private var cardFm = ""
    // keys of the uploads started for the front side
    private val faceKeys = Collections.synchronizedSet(HashSet<String>())
    /**
     * Code sent as helperSex: 1 for 男 and 2 for 女; it stays 1 if the user never opens the sex
     * chooser.
     */
    private var sex = 1
    /**
     * Political status code sent as medal, 1 to 3 by list position, default 1.
     */
    private var zhZhiMm = 1


    override fun initView() {
        // The activity and both image views go into companion fields so the static TimeHandler can
        // reach them.
        mActivity = this
        sFaceIv = findViewById(R.id.face_iv)
        sBackIv = findViewById(R.id.back_iv)

        photoUtils = PathUtils()
        uploadUtils = UploadUtils(this)
        // Upload results come back through onSuccess and onFail of this activity.
        uploadUtils!!.setUploadListener(this)
        mHandler = TimeHandler(this)
    }


    override fun initData() {
        dialog = DialogUtils.createLoadingDialog(this)

    }

    override fun onClick(v: View?) {

        // Each click, including back and submit, is handled only when both camera and storage
        // permissions are granted; otherwise the permissions are requested again and the click
        // itself does nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {


            if (v == findViewById<ImageView>(R.id.upload_faced_id)) {
                // Set before the chooser opens, because onActivityResult reads it to decide
                // whether the new key joins faceKeys.
                IS_FACE = true
                DialogUtils.showBottomDialog(mContext, object : DialogUtils.OnBottomDialogClickListener {

                    override fun onCamera() {
                        photoUtils!!.takePhoto(mContext)
                    }

                    override fun onPhoto() {
                        photoUtils!!.selectPhoto(mContext)
                    }

                    override fun onCancleClick() {

                    }

                })
            } else if (v == findViewById<ImageView>(R.id.upload_back_id)) {
                IS_FACE = false

                DialogUtils.showBottomDialog(mContext, object : DialogUtils.OnBottomDialogClickListener {
                    override fun onCamera() {
                        photoUtils!!.takePhoto(mContext)
                    }

                    override fun onPhoto() {
                        photoUtils!!.selectPhoto(mContext)
                    }

                    override fun onCancleClick() {

                    }

                })
            } else if (v == findViewById<TextView>(R.id.tv_choose_sex)) {

                DialogUtils.showChooseSexDialog(mContext, object : DialogUtils.OnSexDialogClickListener {
                    override fun onBoy() {
                        // The label text is what certification checks for emptiness, while the sex
                        // field is the value submitted.
                        findViewById<TextView>(R.id.tv_choose_sex).text = "男"
                        sex = 1
                    }

                    override fun onGirl() {
                        findViewById<TextView>(R.id.tv_choose_sex).text = "女"
                        sex = 2
                    }

                    override fun onCancle() {
                    }

                })

            } else if (v == findViewById<TextView>(R.id.tv_right_toolbar)){
                certification()
            } else if (v == findViewById<TextView>(R.id.choose_political_status))
            {
                // List order fixes the codes: position 0 gives zhZhiMm 1, position 1 gives 2,
                // position 2 gives 3.
                val list = ArrayList<String>()
                list.add("党员")
                list.add("团员")
                list.add("群众")
                DialogUtils.choosePoliticalStatus(mContext,list,object : DialogUtils.OnPoliticalStatusDialogClickListener{
                    override fun onStatus(position: Int) {
                        findViewById<TextView>(R.id.choose_political_status).text = list.get(position)
                        if (position == 0){
                            zhZhiMm = 1
                        }
                        if (position == 1){
                            zhZhiMm =2
                        }
                        if (position == 2){
                            zhZhiMm =3
                        }

                    }

                    override fun onCancle() {
                    }
                })

            } else if (v == findViewById<ImageView>(R.id.back)){
                finish()
            }

        } else {

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Config.PHOTO_CODE)

        }
    }

    override fun initClick() {
        // Back and submit get their listeners in initToolBar, not here.
        findViewById<ImageView>(R.id.upload_faced_id).setOnClickListener(this)
        findViewById<ImageView>(R.id.upload_back_id).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_choose_sex).setOnClickListener(this)
        findViewById<TextView>(R.id.choose_political_status).setOnClickListener(this)

    }

    override fun initToolBar() {
        super.initToolBar()
        findViewById<TextView>(R.id.title_toolbar).text ="实名认证"
        findViewById<TextView>(R.id.tv_right_toolbar).visibility =View.VISIBLE
        findViewById<TextView>(R.id.tv_right_toolbar).text ="提交"
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right_toolbar).setOnClickListener(this)

    }

    override fun getPresenter() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_certification
    }


    override fun requestPermissions() {
        super.requestPermissions()

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together whenever either one is missing.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Config.PHOTO_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only grantResults[0] is checked, which is the CAMERA result given the order the
        // permissions were requested in.
        if (requestCode == Config.PHOTO_CODE && grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(mContext, "稍后会用到相机拍照哦!!!")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100: photo taken with the camera
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The camera path is read from the static PathUtils.sCameraImgPath rather than from
            // the result intent.
            uploadPath = PathUtils.sCameraImgPath

            uploadUtils?.let {
                // The key goes into faceKeys before asyncUpload starts, so onSuccess can already
                // find it whenever the upload finishes.
                uploadUtils!!.asyncUpload(uploadUtils!!.getObjectKey(uploadPath).also { if (IS_FACE) faceKeys.add(it) }, uploadPath)
            }
        }

        // 101: photo picked from the gallery
        if (requestCode == 101 && data != null) {

            val originalUri = data.data

            // Turns the picked content URI into a file path for the uploader.
            val path = PathUtils.getImageAbsolutePath(this, originalUri)

            uploadUtils?.let {
                uploadUtils!!.asyncUpload(uploadUtils!!.getObjectKey(path).also { if (IS_FACE) faceKeys.add(it) }, path)
            }

        }
    }

    override fun onSuccess(path: String?) {
        // The slot is picked by the side the upload was started for, even if the other upload
        // button was pressed since.
        val face = faceKeys.contains(path)
        if (face)
            cardZm = path!!
        else
            cardFm = path!!
        // Messages go through the handler so the toast and image loading run on the looper of the
        // thread that built it in initView.
        val msg = mHandler?.obtainMessage()
        msg?.what = SUCCESS
        // arg1 carries the side decided now, so the handler need not read IS_FACE on success.
        msg?.arg1 = if (face) 1 else 0
        // Display URL is a base taken from the helper.imgServer system property, or the default
        // when it is unset, followed by the key; a key "a.jpg" ends the URL with "a.jpg".
        msg?.obj = System.getProperty("helper.imgServer", "https://img.app-images.example/") + path
        mHandler?.sendMessage(msg)

    }

    /**
     * Only the error text is passed; which side the failure toast names is decided when the
     * message is handled.
     */
    override fun onFail(error: String?) {

        val msg = mHandler?.obtainMessage()
        msg?.what = FAIL
        msg?.obj = error
        mHandler?.sendMessage(msg)
    }

    // Reports upload results on the main thread and shows the uploaded image
    class TimeHandler(activity: CertificationActivity) : Handler() {

        private val weakReference: WeakReference<CertificationActivity>?

        init {
            weakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (weakReference != null) {
                if (msg?.what == SUCCESS) {
                    // On SUCCESS, obj is the display URL and arg1 is 1 for the front side. On FAIL
                    // obj is the error text, and the toast chosen depends on the current IS_FACE.
                    val path = msg.obj as String
                    if (msg.arg1 == 1){
                        ToastUtils.showToast(mActivity, "身份证正面照上传成功")
                        GlideUtils.showImg(path, mActivity!!, sFaceIv!!)
                    } else {
                        ToastUtils.showToast(mActivity, "身份证反面照上传成功")
                        GlideUtils.showImg(path, mActivity!!, sBackIv!!)
                    }
                } else if (msg?.what == FAIL){
                    val error = msg.obj as String
                    if (IS_FACE){
                        ToastUtils.showToast(mActivity, "身份证正面照上传失败")
                    } else {
                        ToastUtils.showToast(mActivity, "身份证反面照上传失败")
                    }
                }
            }
        }
    }
    /**
     * Checks run in this order: name, ID number through RegUtils.isCard, sex label, status label,
     * address, front photo, back photo. The first failure shows a toast and nothing is sent.
     */
    private fun certification() {
        val name = findViewById<EditText>(R.id.name_et).text.toString()
        // This local label shadows the sex field; it is only checked for emptiness, and this.sex
        // is what goes into the map.
        val sex = findViewById<TextView>(R.id.tv_choose_sex).text.toString()
        val id_card = findViewById<EditText>(R.id.id_card_et).text.toString()
        val political_status = findViewById<TextView>(R.id.choose_political_status).text.toString()
        val address = findViewById<EditText>(R.id.address_et).text.toString()
        if (name.isEmpty()) {
            ToastUtils.showToast(mContext, "请输入姓名")
        } else if (!RegUtils.isCard(id_card)){
            ToastUtils.showToast(mContext,"请输入正确身份证号")
        } else if (sex.isEmpty()){
            ToastUtils.showToast(mContext,"请输入性别")
        } else if (political_status.isEmpty()){
            ToastUtils.showToast(mContext,"请输入政治面貌")
        } else if (address.isEmpty()){
            ToastUtils.showToast(mContext,"请输入地址")
        } else if (cardZm.isEmpty()){
            ToastUtils.showToast(mContext,"请上传身份证正面照")
        } else if (cardFm.isEmpty()){
            ToastUtils.showToast(mContext,"请上传身份证反面照")
        }
         else {
            // the first six digits of the ID number are the region code
            val adcode = id_card.substring(0,6)
            // The request body pairs the form values with the codes and the two uploaded object
            // keys.
            val map = HashMap<String,Any>()
            map["helperName"] = name
            map["helperSex"] = this.sex
            map["cardNumber"] = id_card
            map["helperName"] =name
            map["medal"] =zhZhiMm
            map["address"] =address
            map["cardfaceUrl"] =cardZm
            map["cardreverseUrl"] =cardFm
            map["adcode"] =adcode
            Log.i("result","====map========"+map.toString())
            // A new loading dialog for each submit, dismissed in onNext, onError or onComplete.
            var loadingD  = DialogUtils.createLoadingDialog(this)
            loadingD.show()
            val auth = ApiServiceManager.getInstance().getApiServices(mContext).confirm(map)
            // The request runs on a new thread and its results are delivered on the main thread.
            auth.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<RenZhengBean> {
                        override fun onComplete() {
                            loadingD.dismiss()
                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(responseBody: RenZhengBean) {
                            // Only a message equal to "success" opens WaitAuditActivity and closes
                            // this screen; any other message is shown as a toast and the form
                            // stays open.
                            if ("success" == responseBody.message){
                                startActivity(Intent(mContext,WaitAuditActivity::class.java))
                                loadingD.dismiss()
                                finish()
                            } else {
                                ToastUtils.showToast(mContext,responseBody.message)
                                loadingD.dismiss()
                            }
                        }

                        override fun onError(e: Throwable) {
                            ToastUtils.showToast(this@CertificationActivity,e.message)
                            loadingD.dismiss()
                        }

                    })

        }
    }
    companion object {


        /**
         * Message what codes for TimeHandler; they are separate from the activity request codes,
         * even though SUCCESS also equals the camera request code.
         */
        val SUCCESS = 100
        val FAIL = 10
        @SuppressLint("StaticFieldLeak")
        var sFaceIv: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var sBackIv: ImageView? = null
        @SuppressLint("StaticFieldLeak")
        var mActivity: CertificationActivity? = null
        /**
         * Shared side flag, default true; it is written on each slot click and read when a photo
         * result arrives and when a failure message is handled.
         */
        var IS_FACE =true
    }
}
