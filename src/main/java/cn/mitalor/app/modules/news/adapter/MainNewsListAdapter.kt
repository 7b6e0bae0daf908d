/*
 * Builds the rows of a news list by keeping an ArticleItem list in step with the row list held in
 * the inherited mExRowRepo. Each setDataOf… method appends or prepends articles. It picks a
 * RowNewsOfItem002 row for showtype "1" and a RowNewsOfItem001 row otherwise, with isHome and
 * isAddPadding fixed per screen. setEmpty and setEmptyFollew clear both lists and leave one
 * placeholder row that has no matching article. Every row is created with the same
 * OnNewsClickListener.
 */
package cn.mitalor.app.modules.news.adapter

import android.content.Context

import cn.mitalor.app.bean.ArticleItem
import cn.mitalor.app.modules.news.adapter.listener.OnNewsClickListener
import cn.mitalor.app.modules.news.adapter.row.BaseRowNews
import cn.mitalor.app.modules.news.adapter.row.RowNewsOfEmpty
import cn.mitalor.app.modules.news.adapter.row.RowNewsOfEmptyFollew
import cn.mitalor.app.modules.news.adapter.row.RowNewsOfItem001
import cn.mitalor.app.modules.news.adapter.row.RowNewsOfItem002

import com.torsano.lib.core.row.ExRowListViewAdapter

class MainNewsListAdapter(mContext:Context,private val mListener:OnNewsClickListener):ExRowListViewAdapter(mContext){
    companion object{
        val TAG = MainNewsListAdapter::class.java.name
    }
    private var mDatas:MutableList<ArticleItem> = ArrayList()
    /**
     * One view type per RowType enum entry, so adding an entry to that enum changes this count
     * too.
     */
    override fun getRowViewTypeCount(): Int {
        return BaseRowNews.RowType.values().size
    }

    init {
        init()
    }

    /**
     * Reads from the article list, not the rows, so any position past its end gives null; an
     * example is the lone placeholder row after setEmpty.
     */
    fun getArticleItem(position: Int): ArticleItem? {
        return if (mDatas.size<=position) null else mDatas[position]
    }

    /**
     * Walks the list backwards and puts each item at the front, which keeps the given order ahead
     * of the old items: with [X] held, [A, B] inserts B then A and gives [A, B, X]. Articles and
     * rows are both prepended, so their indices stay matched.
     */
    fun setDataOfNewsHomeOfTop(list:List<ArticleItem>){
        for (i in list.size-1 downTo 0){
            val item = list[i]
            mDatas.add(0,item)
            when(item.showtype){
                "1"->{addItem002Top(item,true,false)}
                "2"->{addItem001Top(item,true,false)}
                else->{addItem001Top(item,true,false)}
            }
        }
    }

    /**
     * Appends in list order with home styling: isHome true, no padding.
     */
    fun setDataOfNewsHome(list:List<ArticleItem>){
        list.forEach {
            mDatas.add(it)
            when(it.showtype){
                "1"->{addItem002(it,true,false)}
                "2"->{addItem001(it,true,false)}
                else->{addItem001(it,true,false)}
            }
        }
    }

    /**
     * Same showtype mapping as setDataOfNewsHome, but with isHome false.
     */
    fun setDataOfNewsTag(list:List<ArticleItem>){
        list.forEach {
            mDatas.add(it)
            when(it.showtype){
                "1"->{addItem002(it,false,false)}
                "2"->{addItem001(it,false,false)}
                else->{addItem001(it,false,false)}}
        }
    }

    /**
     * Only this feed passes isAddPadding true.
     */
    fun setDataOfNewsUserFollow(list:List<ArticleItem>){
        list.forEach {
            mDatas.add(it)
            when(it.showtype){
                "1"->{addItem002(it,false,true)}
                "2"->{addItem001(it,false,true)}
                else->{addItem001(it,false,true)}}
        }
    }

    /**
     * Ignores showtype, so every article becomes a RowNewsOfItem001 row.
     */
    fun setDataOfNewsDetail(list:List<ArticleItem>){
        list.forEach {
            mDatas.add(it)
            addItem001(it,false,false)
        }
    }

    fun setEmpty(){
        clear()
        addEmpty()
    }

    fun setEmptyFollew(){
        clear()
        addEmptyFollew()
    }

    /**
     * Empties both the articles and the rows; any Exception thrown by either clear is swallowed.
     */
    fun clear(){
        try {
            mDatas.clear()
            mExRowRepo.clear()
        } catch (e:Exception){}
    }

    fun init(){

    }
    /**
     * A null item adds no row.
     */
    private fun addItem001(articleItem: ArticleItem?,isHome:Boolean,isAddPadding:Boolean) {
         articleItem?.let {
             mExRowRepo.addLast(RowNewsOfItem001.create(mContext,it,isHome,isAddPadding,mListener))
         }
    }

    private fun addItem001Top(articleItem: ArticleItem?,isHome:Boolean,isAddPadding:Boolean) {
        articleItem?.let {
            mExRowRepo.addFirst(RowNewsOfItem001.create(mContext,it,isHome,isAddPadding,mListener))
        }
    }

    private fun addItem002(articleItem: ArticleItem?,isHome:Boolean,isAddPadding:Boolean) {
        articleItem?.let {
            mExRowRepo.addLast(RowNewsOfItem002.create(mContext,it,isHome,isAddPadding,mListener))
        }
    }

    private fun addItem002Top(articleItem: ArticleItem?,isHome:Boolean,isAddPadding:Boolean) {
        articleItem?.let {
            mExRowRepo.addFirst(RowNewsOfItem002.create(mContext,it,isHome,isAddPadding,mListener))
        }
    }

    private fun addEmpty(){
        mExRowRepo.addLast(RowNewsOfEmpty.create(mContext,mListener))
    }

    private fun addEmptyFollew(){
        mExRowRepo.addLast(RowNewsOfEmptyFollew.create(mContext,mListener))
    }
}
