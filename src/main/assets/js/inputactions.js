// Test pages: a picked option goes to the page's chooseOption(question, option)
document.addEventListener('DOMContentLoaded', function () {
    document.querySelectorAll('.option').forEach(function (option) {
        option.addEventListener('click', function () {
            atquestion = Number(option.dataset.q);
            if (!option.parentNode.classList.contains('answered')) {
                chooseOption(option.parentNode, option);
                answerstats.validate[option.dataset.q] = Number(option.dataset.o);
                countAnswered();
            }
        });
    });
});
