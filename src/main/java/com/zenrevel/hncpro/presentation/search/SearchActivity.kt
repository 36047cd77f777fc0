/*
 * Runs a keyword search screen. The launching intent sets the search kind, and the keyboard's
 * search action sends the typed keyword to the shared HomeViewModel. Both of its result LiveData
 * streams feed one handler, which merges people and group matches into the adapter and updates the
 * result count. Observers are attached in init before any search can be sent, so no reply arrives
 * unobserved. Tapping a result opens a chat screen built from that match.
 */
package com.zenrevel.hncpro.presentation.search

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.data.models.HncSearch
import com.zenrevel.hncpro.data.models.HncSearchRS
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.listener.OnRecyclerItemClickListener
import com.zenrevel.hncpro.presentation.home.HomeViewModel
import com.zenrevel.hncpro.presentation.search.adapter.SearchResultAdapter
import com.zenrevel.hncpro.presentation.utility.EndlessPaginationScrollListener
import com.zenrevel.hncpro.presentation.utility.UiHelper
import com.zenrevel.hncpro.presentation.utility.invisible
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import com.zenrevel.hncpro.presentation.utility.visible
import kotlinx.android.synthetic.main.activity_search.*
import org.koin.android.viewmodel.ext.android.viewModel

class SearchActivity : BaseActivity(), OnRecyclerItemClickListener {

    override fun getBaseViewModel(): HomeViewModel = homeViewModel
    private val homeViewModel by viewModel<HomeViewModel>()

    private lateinit var searchResultAdapter: SearchResultAdapter

    /**
     * Stays empty when the intent carries no EXTRA_TYPE. In that case getSearchResult matches
     * neither branch and sends no request.
     */
    private var searchType: String = ""
    private var keyword: String = ""

    companion object {
        /**
         * Key under which the caller puts the search kind string that init reads.
         */
        val EXTRA_TYPE = "extra_type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        init()
    }

    private fun init() {
        intent?.let {
            if (it.extras != null) {
                if (it.extras.containsKey(EXTRA_TYPE)) {
                    searchType = it.extras.getString(EXTRA_TYPE)
                }
            }
        }

        attachObserver()

        setupToolbar(toolbar, getString(R.string.search), true)

        setupAdapter()

        // Only the IME search action starts a search. Returning true consumes every editor action,
        // not just search.
        edtSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = edtSearch.text.toString()
                getSearchResult()
            }
            true
        }

        edtSearch.hint = getString(R.string.search_nameorgroup)
    }

    private fun getSearchResult() {

        // An empty keyword returns before showProgress. Whitespace-only text is not empty, so it
        // is still sent.
        if (keyword.isEmpty()) return

        showProgress()
        // Only "search-normal" and "search-professional" map to requests. Each reply comes back
        // through the matching LiveData observed in attachObserver.
        when (searchType) {

            "search-normal" -> homeViewModel.performNormalSearch(keyword)

            "search-professional" -> homeViewModel.performProfessionalSearch(keyword)
        }

    }

    private fun attachObserver() {
        // Both observers run the same steps. hideProgress follows setupResult, so the indicator
        // clears only after the list and count are updated.
        homeViewModel.normalSearchRSLiveData.observe(this, Observer {
            setupResult(it)
            hideProgress()
        })

        homeViewModel.professionalSearchRSLiveData.observe(this, Observer {
            setupResult(it)
            hideProgress()
        })
    }

    private fun setupResult(hncSearchRS: HncSearchRS?) {
        // Individual matches go first, then group matches. For example, 3 people and 2 groups give
        // 5 rows and "5 Search Result". A null response or empty lists give "0 Search Result" and
        // hide the list.
        val result = ArrayList<HncSearch>()
        hncSearchRS?.let {

            if (!it.list.isNullOrEmpty())
                result.addAll(it.list ?: emptyList())

            if (!it.groupList.isNullOrEmpty())
                result.addAll(it.groupList ?: emptyList())
        }
        if (!result.isNullOrEmpty()) {
            searchResultAdapter.setData(result)
            tvResult.text = String.format("%s Search Result", result.size)
            recyclerView.visible()
        } else {
            tvResult.text = String.format("%s Search Result", "0")
            recyclerView.invisible()
        }
    }

    private fun setupAdapter() {
        val searchResult: ArrayList<HncSearch> = ArrayList()
        searchResultAdapter = SearchResultAdapter(searchResult, this)
        recyclerView.adapter = searchResultAdapter

        recyclerView.addOnScrollListener(object : EndlessPaginationScrollListener() {
            override fun requestNewPage() {
                super.requestNewPage()
            }
        })
    }

    override fun onItemClick(position: Int, any: Any) {
        // Items passed by the adapter must be HncSearch, or this cast throws.
        val hncSearch = any as HncSearch
        // A match with null or empty total_members becomes a one-to-one chat; any other becomes a
        // group chat.
        val chat = Chat(id = hncSearch.id, name = hncSearch.name, type = if (hncSearch.total_members.isNullOrEmpty()) "one_to_one" else "group")
        val intent = UiHelper.getStartChatActivityIntent(this)
        val bundle = Bundle()
        // The Chat is stored under its class's simple name, so the chat screen must read it with
        // that key.
        bundle.putParcelable(Chat::class.java.simpleName, chat)
        intent.putExtras(bundle)
        startActivityCustom(intent)
    }
}
